/*
 * Shows the main layout and, when the start button calls startWorkout, stores the checked
 * difficulty radio id in SavingData's static field before opening StartActivity.
 */
package com.evdevia.buttexercises;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.example.data.SavingData;

/**
 * Main screen: the difficulty is chosen with radio buttons, and start opens the workout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void startWorkout(View v) {
        RadioGroup difficulty = findViewById(R.id.radio_difficulty);
        // If no radio is checked, the group returns -1, and that value is stored as it is.
        SavingData.setDifficulty(difficulty.getCheckedRadioButtonId());
        startActivity(new Intent(MainActivity.this, StartActivity.class));
    }
}
