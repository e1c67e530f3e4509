/*
 * Checks that the difficulty radio checked before start sets how long the first exercise runs, and
 * that the finish layout shows its text. Workout timing is read through StartActivityTest's
 * helpers, and the saved difficulty is cleared after each test.
 */
package com.evdevia.buttexercises;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.data.SavingData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUpHost() {
        StartActivityTest.giveClipsMediaInfo();
    }

    @After
    public void forgetDifficulty() {
        // SavingData holds the value statically, so without this it would carry over into the next
        // test.
        SavingData.setDifficulty(0);
    }

    private static Intent pressStart(Integer radio) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With null, nothing is checked, so the group reports -1 when start is clicked.
        if (radio != null) {
            ((RadioButton) main.findViewById(radio)).setChecked(true);
        }
        main.findViewById(R.id.btn_start_workout).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertFirstExerciseLasts(int seconds, Intent start) {
        StartActivity workout = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        StartActivityTest.answerReadyDialog(BUTTON_NEGATIVE);
        // Rest must begin within 100 ms on either side of the given length: for 100 s, the screen
        // is not resting at 99.9 s and is resting at 100.1 s.
        StartActivityTest.idle(seconds * 1000 - 100);
        assertFalse(StartActivityTest.resting(workout));
        StartActivityTest.idle(200);
        assertTrue(StartActivityTest.resting(workout));
    }

    @Test
    public void chosenDifficultySetsTheExerciseTime() {
        assertFirstExerciseLasts(100, pressStart(R.id.radio_hard));
        // Hard gives a 100 s exercise, and no choice at all gives 4 s.
        assertFirstExerciseLasts(4, pressStart(null));
    }

    @Test
    public void startOpensTheWorkout() {
        assertEquals(StartActivity.class.getName(), pressStart(R.id.radio_easy).getComponent().getClassName());
    }

    @Test
    public void finishScreenSaysTheWorkoutIsFinished() {
        FinishExerciceActivity finish = Robolectric.buildActivity(FinishExerciceActivity.class).setup().get();
        assertEquals(finish.getString(R.string.workout_finished),
                ((TextView) finish.findViewById(R.id.txt_finished)).getText().toString());
    }
}
