/*
 * Displays the finish layout and does nothing else: it keeps no state and reads nothing from the
 * intent that opened it.
 */
package com.evdevia.buttexercises;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shown when the workout is finished.
 */
public class FinishExerciceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_exercice);
    }
}
