package com.example.data;

/**
 * Keeps the id of the difficulty radio button chosen on the main screen, for StartActivity.
 */
public class SavingData {

    private static int difficulty;

    public static int getDifficulty() {
        return difficulty;
    }

    public static void setDifficulty(int selectedId) {
        difficulty = selectedId;
    }
}
