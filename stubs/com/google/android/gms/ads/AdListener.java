// Stand-in for Google's ad SDK (not served here): ad events, empty by default.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
