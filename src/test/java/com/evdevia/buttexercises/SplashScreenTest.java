/*
 * Checks the splash art, the badge and logo animations, the navigation-hiding flag, and the two
 * ways the splash moves to MainActivity: after 5 s or on a tap. Each test only creates the
 * activity, with animation frames tied to the looper clock, so StartActivityTest.idle sets exactly
 * how far the animations and the timer have run.
 */
package com.evdevia.buttexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.flaviofaria.kenburnsview.KenBurnsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The package checks stop the splash at onStart under this package, so each test begins behind them at create(). */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private splash_screen splash;

    @Before
    public void createBehindPackageChecks() {
        ShadowChoreographer.setPaused(true); // animation frames follow the main looper's clock
        splash = Robolectric.buildActivity(splash_screen.class).create().get();
    }

    @Test
    public void showsSplashArtAndAnimatesBadgeAndLogo() {
        KenBurnsView kenBurns = splash.findViewById(R.id.ken_burns_images);
        // The Ken Burns view's drawable is identified by the resource it was decoded from.
        assertEquals(R.drawable.splash_pro, shadowOf((BitmapDrawable) kenBurns.getDrawable()).getCreatedFromResId());
        assertNotNull(splash.findViewById(R.id.imagelogo).getAnimation());
        View badge = splash.findViewById(R.id.bn);
        for (int ms = 0; ms < 1100; ms += 100) {
            StartActivityTest.idle(100); // a frame at a time
        }
        // At 1.1 s the badge is still enlarged and faded, and by 1.8 s it has settled at full size
        // and full opacity.
        assertTrue(badge.getScaleX() > 1.5f && badge.getAlpha() < 0.9f);
        StartActivityTest.idle(700);
        assertEquals(1f, badge.getScaleX(), 0.01f);
        assertEquals(1f, badge.getAlpha(), 0.01f);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, splash.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void opensMainActivityAfterFiveSeconds() {
        // The timer must fire between 4.9 s and 5 s after create.
        StartActivityTest.idle(4900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        StartActivityTest.idle(100);
        assertStartedMainAndFinished();
    }

    @Test
    public void tapOpensMainActivityAtOnce() {
        ((View) splash.findViewById(R.id.bn).getParent()).performClick();
        // Clicking the badge's parent opens MainActivity before any timer has run.
        assertStartedMainAndFinished();
        StartActivityTest.idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity()); // the timer opens it no second time
    }

    private void assertStartedMainAndFinished() {
        // getNextStartedActivity removes the intent from the queue, so a later null means there
        // was no second start.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
