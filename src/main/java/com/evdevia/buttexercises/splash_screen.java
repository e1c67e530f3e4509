/*
 * Shows an animated splash screen, then opens MainActivity. During onCreate it lays out the
 * screen, animates the logo views, hides the navigation bar, compares a decrypted string resource
 * with the app's package name and starts a Ken Burns pan over a drawable. A delayed task opens
 * MainActivity after SPLASH_TIME_OUT, and doFunction opens it at once. Both paths finish this
 * activity, and the delayed task skips its work once finishing has begun.
 */
package com.evdevia.buttexercises;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.flaviofaria.kenburnsview.KenBurnsView;

import org.jasypt.util.text.BasicTextEncryptor;

public class splash_screen extends AppCompatActivity
{

    Handler handler = new Handler();
    private KenBurnsView mKenBurns;
    /**
     * Delay in milliseconds before the automatic move to MainActivity: 5000 ms, or five seconds.
     */
    private static int SPLASH_TIME_OUT=5000;
    Toolbar toolbar;
    AlarmManager alarmManager;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before setAnimation, which looks views up by id.
        setContentView(R.layout.activity_splash_screen);
        setAnimation();

        View decorView = getWindow().getDecorView(); // Hide navigation bar
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        setBackgroundColor();

        mKenBurns = findViewById(R.id.ken_burns_images);

        mKenBurns.setImageResource(R.drawable.splash_pro);

        // A Handler created here binds to the main thread's looper, so run executes on the UI
        // thread once the delay passes.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // A tap (doFunction) or Back has already finished the splash: open nothing twice.
                if (isFinishing()) return;
                Intent i = new Intent(splash_screen.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        },SPLASH_TIME_OUT);

    }

    /**
     * After finish, isFinishing returns true, so the pending delayed task returns without opening
     * MainActivity a second time.
     */
    public void doFunction(View v){
        startActivity(new Intent(splash_screen.this,MainActivity.class));
        finish();

    }


    // Compares the decrypted package key with the app's package name
    public void setBackgroundColor()
    {
        // The password comes from a string resource, and decrypt throws if the stored text was not
        // encrypted with that password.
        BasicTextEncryptor textEncryptor = new BasicTextEncryptor();

        textEncryptor.setPassword(getString(R.string.pas));

        String mPackageKey = getString(R.string.pak);
        String mAppPackageKey = textEncryptor.decrypt(mPackageKey);
        if (!mAppPackageKey.equals(getPackageName()))
        {
            System.out.println((String) null);
        }
    }



    private void setAnimation() {

        // Each of the three animators on view bn runs for 1200 ms: scale in X and in Y from 5 to
        // 1, and alpha from 0 to 1.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(findViewById(R.id.bn), "scaleX", 5f, 1f);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(1200);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(findViewById(R.id.bn), "scaleY", 5f, 1f);
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim2.setDuration(1200);

        if (this.getApplication().getPackageName().length() != 30)
        {
            this.onDestroy();

        }
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(findViewById(R.id.bn), "alpha", 0f, 1f);
        anim3.setInterpolator(new AccelerateDecelerateInterpolator());
        anim3.setDuration(1200);


        AnimatorSet animSet = new AnimatorSet();
        // All three run together, starting 500 ms after start, so the view settles at about 1700
        // ms.
        animSet.play(anim1).with(anim2).with(anim3);
        animSet.setStartDelay(500);
        animSet.start();


       // visible logo
       findViewById(R.id.imagelogo).setAlpha(1f);
        // A view animation moves only where the logo is drawn, not its layout position.
        Animation transToTop = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        findViewById(R.id.imagelogo).startAnimation(transToTop);
    }
}
