/*
 * Drives the workout screen on Robolectric's main looper, which idle advances by an exact number
 * of milliseconds, so timers, cues, rest and finish can be checked at chosen instants. Without a
 * set difficulty, exercises here last 4 s, and the timings below rely on that. The static helpers
 * are shared with MainActivityTest, SplashScreenTest and AppStart.
 */
package com.evdevia.buttexercises;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.example.data.SavingData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The controller is kept so that tests can pause, resume or destroy the activity through its
     * lifecycle.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    /** Robolectric's media player needs media info before MediaPlayer.create returns a player. */
    static void giveClipsMediaInfo() {
        // Every source reports a 100000 ms duration and no preparation delay, so each clip the app
        // asks for can be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    @Before
    public void setUpHost() {
        giveClipsMediaInfo();
    }

    @After
    public void restoreDefaults() {
        // The locale and the saved difficulty are global, so a value set by one test would
        // otherwise reach the next test's activity.
        Locale.setDefault(Locale.US);
        SavingData.setDifficulty(0);
    }

    static void idle(long millis) {
        // Runs every main-looper message that falls due within millis of fake time; idle(0) runs
        // only what is already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The negative button starts the workout and the positive one leaves, as the two ready-dialog
     * tests check.
     */
    static void answerReadyDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    static boolean resting(StartActivity start) {
        return start.findViewById(R.id.break_Relative).getVisibility() == View.VISIBLE;
    }

    static String text(StartActivity start, int id) {
        return ((TextView) start.findViewById(id)).getText().toString();
    }

    /**
     * No intent is passed, so the difficulty is whatever SavingData holds.
     */
    private void startWorkout() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        answerReadyDialog(BUTTON_NEGATIVE);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Fails unless the player is playing, then returns the raw resource the player was made from.
     */
    private int clip(MediaPlayer player) {
        assertTrue(player.isPlaying());
        return shadowOf(player).getSourceResId();
    }

    private ShadowVideoView video() {
        return shadowOf((android.widget.VideoView) activity.findViewById(R.id.videoView1));
    }

    private boolean resting() {
        return resting(activity);
    }

    private void assertButtonsEnabled(boolean enabled) {
        // All four buttons are expected to be disabled while a 3 s cue plays and enabled again on
        // the rest screen.
        for (int id : new int[]{R.id.btn_pause, R.id.btn_start, R.id.btnNext, R.id.btnPrev}) {
            assertEquals(enabled, activity.findViewById(id).isEnabled());
        }
    }

    /**
     * The end of the workout must open the finish screen with a fade-in and fade-out and close the
     * workout itself.
     */
    private void assertFinishScreenOpened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishExerciceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.fadein, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readyDialogYesStartsTheFirstExercise() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Back cannot dismiss the dialog, and the are-you-ready clip is already playing before
        // anyone answers.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertEquals(R.raw.are_you_ready, clip(activity.startNewExercise));
        answerReadyDialog(BUTTON_NEGATIVE);
        assertEquals("3", text(activity, R.id.countTimer));
        assertEquals("1/30", text(activity, R.id.exercice_number));
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void readyDialogNotYetLeaves() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        answerReadyDialog(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exerciseTimerAddsCaloriesPlaysCuesThenRests() {
        SavingData.setDifficulty(R.id.radio_easy);
        startWorkout();
        assertEquals("31", text(activity, R.id.countTimer)); // whole seconds left, shown truncated
        // The easy timings add up to 32.5 s: at 2.5 s come the first 3 to 6 calories and the first
        // cheer, at 22.5 s another 3 to 6 and a second cheer, at 29.5 s the break cue plays and
        // the buttons are disabled, and at 32.5 s the rest begins.
        idle(2500); // 30 s left
        int calories = Integer.parseInt(text(activity, R.id.txt_calories));
        assertTrue(calories >= 3 && calories <= 6);
        assertEquals(R.raw.great, clip(activity.startEncouragee));
        idle(20000); // 10 s left
        int more = Integer.parseInt(text(activity, R.id.txt_calories)) - calories;
        assertTrue(more >= 3 && more <= 6);
        assertEquals(R.raw.awesome, clip(activity.startEncouragee));
        idle(7000); // 3 s left
        assertEquals(R.raw.take_a_break, clip(activity.mediaPlayerRest));
        assertButtonsEnabled(false);
        idle(3000);
        assertTrue(resting());
        assertButtonsEnabled(true);
    }

    @Test
    public void restShowsQuoteThenStartsNextExercise() {
        startWorkout();
        // At 4.1 s the 4 s exercise has ended, so rest began about 100 ms ago.
        idle(4100);
        assertTrue(resting());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView1).getVisibility());
        assertEquals(activity.getString(R.string.quote1), text(activity, R.id.quote));
        // At 27.6 s into the rest the restart cue plays and the buttons are disabled, and by 31.1
        // s exercise 2 is running with its own clip and video.
        idle(27500); // 3 s of rest left
        assertEquals(R.raw.lets_start_again, clip(activity.mediaPlayerRest));
        assertButtonsEnabled(false);
        idle(3500);
        assertFalse(resting());
        assertEquals(R.raw.burncalories, clip(activity.startNewExercise));
        assertEquals("2/30", text(activity, R.id.exercice_number));
        assertEquals(exerciseUri(R.raw.exercise2), video().getVideoURIString());
    }

    @Test
    public void pauseStopsTimerAndVideoAndResumeGoesOnFromSecondsShown() {
        startWorkout();
        // The pause comes 1.5 s into a 4 s exercise, so the counter shows 2 although 2.5 s are
        // left, and 60 s of paused time changes nothing.
        idle(1500);
        click(R.id.btn_pause);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_pause).getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        idle(60000);
        assertEquals("2", text(activity, R.id.countTimer));
        assertFalse(resting());
        click(R.id.btn_start);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        // Resume counts down from the 2 s shown rather than the 2.5 s that were left, so rest
        // comes between 1.9 s and 2.1 s after the click.
        idle(1900);
        assertFalse(resting());
        idle(200);
        assertTrue(resting());

        idle(5000); // the rest timer pauses and resumes the same way
        click(R.id.btn_pause);
        String shown = text(activity, R.id.countTimer);
        idle(60000);
        assertEquals(shown, text(activity, R.id.countTimer));
        assertTrue(resting());
        click(R.id.btn_start);
        // The shown seconds plus 100 ms of slack must bring exercise 2.
        idle(Integer.parseInt(shown) * 1000 + 100);
        assertEquals("2/30", text(activity, R.id.exercice_number));

        controller.pause(); // leaving the screen pauses the same way, and coming back goes on
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        idle(60000);
        assertEquals("2/30", text(activity, R.id.exercice_number));
        controller.resume();
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        idle(4100);
        assertTrue(resting());
    }

    @Test
    public void nextAndPreviousMoveOneExerciseAndPreviousStaysAtTheFirst() {
        startWorkout();
        idle(1500);
        click(R.id.btnNext);
        // idle(0) runs what the click posted, and the counter then starts again from the full 4 s.
        idle(0);
        assertEquals("2/30", text(activity, R.id.exercice_number));
        assertEquals(exerciseUri(R.raw.exercise2), video().getVideoURIString());
        assertEquals("4", text(activity, R.id.countTimer)); // restarted
        click(R.id.btnPrev);
        // Two clicks of previous from exercise 2 land on exercise 1, because previous does not go
        // below the first exercise.
        click(R.id.btnPrev);
        idle(0);
        assertEquals("1/30", text(activity, R.id.exercice_number));
        assertEquals(exerciseUri(R.raw.exercise1), video().getVideoURIString());
        assertEquals("4", text(activity, R.id.countTimer)); // restarted
    }

    @Test
    public void exercisesPlayTheirClipsInOrderAndTheLastEndsWithoutRest() {
        startWorkout();
        for (int k = 1; k <= 30; k++) {
            // The video URI ends in the raw resource id, which is mapped back to its name so that
            // exercise k must play exercisek.
            int id = Integer.parseInt(Uri.parse(video().getVideoURIString()).getLastPathSegment());
            assertEquals("exercise" + k, activity.getResources().getResourceEntryName(id));
            assertEquals("raw", activity.getResources().getResourceTypeName(id));
            // 29 clicks of next reach exercise 30, since a 30th would finish the workout at once.
            if (k < 30) {
                click(R.id.btnNext);
            }
        }
        // 4.1 s outlasts exercise 30, which then goes straight to the finish screen with no rest.
        idle(4100);
        assertFalse(resting());
        assertFinishScreenOpened();
    }

    @Test
    public void nextPastTheLastFinishes() {
        startWorkout();
        for (int k = 0; k < 30; k++) {
            click(R.id.btnNext);
        }
        assertFinishScreenOpened();
    }

    @Test
    public void clipSetsFollowTheLanguage() {
        // Each row gives a locale, the name of its break-start cue and the name of its break-end
        // cue, and German is expected to get the unprefixed names.
        String[][] languages = {{"fr", "fr_take_a_break", "fr_let_start_again"},
                {"ar", "ar_take_a_break", "ar_lets_start_again"},
                {"de", "take_a_break", "lets_start_again"}};
        for (String[] language : languages) {
            Locale.setDefault(new Locale(language[0]));
            startWorkout();
            // At 1 s, 3 s of the exercise are left and the break cue plays; 31 s later the rest is
            // 28 s in, within its last 3 s, and the restart cue plays.
            idle(1000);
            assertEquals(language[1], activity.getResources().getResourceEntryName(clip(activity.mediaPlayerRest)));
            idle(3000 + 28000);
            assertEquals(language[2], activity.getResources().getResourceEntryName(clip(activity.mediaPlayerRest)));
        }
    }

    @Test
    public void menuRatesSharesAndTogglesSound() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        String link = activity.getString(R.string.app_link);

        // Rate opens the app link for viewing, and the about item shares that same link as plain
        // text.
        menu.performIdentifierAction(R.id.menu_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(link), rate.getData());

        menu.performIdentifierAction(R.id.menu_about, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.action_sound, 0);
        assertEquals(R.drawable.volume_off_ndicator, iconOf(menu));
        menu.performIdentifierAction(R.id.action_sound, 0);
        assertEquals(R.drawable.volume_up_ndicator, iconOf(menu));
    }

    private static int iconOf(Menu menu) {
        return shadowOf((BitmapDrawable) menu.findItem(R.id.action_sound).getIcon()).getCreatedFromResId();
    }

    @Test
    public void soundSwitchSilencesOnlyTheBreakClips() {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sound, 0);
        // Sound is switched off before yes, so no rest cue player is ever made, while exercise 2's
        // start cue still plays once the rest has ended, by 36 s.
        answerReadyDialog(BUTTON_NEGATIVE);
        idle(1000 + 3000 + 28000); // both 3 s cues passed
        assertNull(activity.mediaPlayerRest);
        idle(4000);
        assertEquals(R.raw.burncalories, clip(activity.startNewExercise));
    }

    @Test
    public void interstitialShowsAtItsExercisesWhileTheScreenIsOpen() {
        startWorkout();
        // The activity's own ad is kept so that the wrapper can pass each call to it, which leaves
        // that ad's loaded flag and listener as the app set them.
        InterstitialAd ad = activity.interstitial;
        List<Integer> shownAt = new ArrayList<>();
        activity.interstitial = new InterstitialAd(activity) { // records each show, the app's ad does the rest
            @Override
            public void loadAd(AdRequest request) {
                ad.loadAd(request);
            }

            @Override
            public boolean isLoaded() {
                return ad.isLoaded();
            }

            @Override
            public void show() {
                shownAt.add(activity.Numero);
                ad.show();
            }
        };
        // 29 clicks walk through exercises 1 to 30, and Numero is recorded at each show.
        for (int k = 0; k < 29; k++) {
            click(R.id.btnNext);
        }
        assertEquals(Arrays.asList(1, 4, 8, 12, 17, 26), shownAt);

        shownAt.clear();
        // After Numero is reset and back is pressed, moving on must show no ad.
        activity.Numero = 0;
        activity.onBackPressed();
        activity.nextVideo(null);
        assertTrue(shownAt.isEmpty());
    }

    @Test
    public void backAndUpLeaveAndBackOrDestroyCancelsTheTimers() {
        startWorkout();
        idle(1500);
        // Pressing back 1.5 s in stops the timers: 60 s later the counter still shows 2 and no
        // rest has begun.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idle(60000);
        assertEquals("2", text(activity, R.id.countTimer));
        assertFalse(resting());

        startWorkout();
        idle(4100); // resting
        // The activity is destroyed while resting, and 60 s later, well past the rest's end,
        // exercise 2 has still not started.
        controller.pause().stop().destroy();
        idle(60000);
        assertEquals("1/30", text(activity, R.id.exercice_number));

        startWorkout(); // the up arrow shows and goes to the parent; Robolectric leaves navigateUpTo undone
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(MainActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /**
     * A raw clip's video URI is the app's package followed by the numeric resource id.
     */
    static String exerciseUri(int id) {
        return "android.resource://com.evdevia.buttexercises/" + id;
    }
}
