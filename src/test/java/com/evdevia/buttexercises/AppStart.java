/*
 * Walks the whole app on Robolectric as a user would, starting from the launcher activity and then
 * opening each screen from the intent the previous one sent. Each screen goes to show, which lays
 * it out if needed, prints its visible texts and saves a PNG named after it.
 * StartActivityTest.idle moves time, and that class's helpers also answer the ready dialog and
 * supply media info.
 */
package com.evdevia.buttexercises;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, with Robolectric as its host, and walks its screens: for each it
 * prints the activity's name and texts and saves target/screens/NAME.png. Not a test; run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StartActivityTest.giveClipsMediaInfo(); // the host's media player, as a device reads each clip
        ShadowChoreographer.setPaused(true); // the splash's animation frames follow the looper's clock
        Context app = RuntimeEnvironment.getApplication();
        // This is the intent the home screen uses, so the first activity is whichever one the
        // manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create runs here, so if onStart throws below, the created activity is still held by
        // the controller.
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        try {
            splash.start().resume().visible();
        } catch (IllegalStateException e) {
            System.out.println("The splash's package check stopped it at onStart (" + e.getMessage()
                    + "); going on behind it, with the activity that its own 5 s timer opens.");
        }
        // Twenty 100 ms steps give the splash 2 s of animation before its screenshot.
        for (int ms = 0; ms < 2000; ms += 100) {
            StartActivityTest.idle(100); // its animations run a frame at a time
        }
        show(splash.get().getClass().getSimpleName(), splash.get().getWindow().getDecorView());
        // Once frames are no longer held, 3 s more brings the splash to 5 s, when it opens the
        // next activity.
        ShadowChoreographer.setPaused(false);
        StartActivityTest.idle(3000);

        Activity main = open(shadowOf(splash.get()).getNextStartedActivity());
        // No difficulty is checked, so the workout runs 4 s exercises, as MainActivityTest checks
        // for an unchecked group.
        main.findViewById(R.id.btn_start_workout).performClick();

        Activity workout = open(shadowOf(main).getNextStartedActivity());
        // The workout shows its ready dialog on creation, and it is captured here before it is
        // answered yes.
        Dialog ready = ShadowDialog.getLatestDialog();
        show("StartActivity dialog", ready.getWindow().getDecorView());
        StartActivityTest.answerReadyDialog(DialogInterface.BUTTON_NEGATIVE);
        // 4.5 s covers the 4 s first exercise, so the screenshot shows the rest screen.
        StartActivityTest.idle(4500);
        show("StartActivity rest", workout.getWindow().getDecorView());
        // Each next click moves one exercise on, and past the last one the workout finishes,
        // having started the finish screen.
        while (!workout.isFinishing()) {
            workout.findViewById(R.id.btnNext).performClick();
        }
        open(shadowOf(workout).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        // setup runs create, start, resume and visible, and idle(0) then runs what those posted
        // before the screenshot is taken.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        StartActivityTest.idle(0);
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        if (root.getWidth() == 0) { // a window that never became visible is laid out here
            DisplayMetrics screen = root.getResources().getDisplayMetrics();
            // The view is measured at exactly the display's width and height, so the bitmap below
            // gets the screen's size rather than 0 by 0.
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // Spaces become hyphens, so "StartActivity dialog" is saved as
        // target/screens/StartActivity-dialog.png.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name.replace(' ', '-') + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print, while empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
