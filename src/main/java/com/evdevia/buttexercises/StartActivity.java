/*
 * Runs a timed workout of 30 looping exercise videos with a rest between each one. onCreate picks
 * voice clips by locale, sets the exercise length from the saved difficulty and loads the first
 * video, but only the "yes" button of the ready dialog starts the first exercise timer.
 * MyCountDownTimer ticks drive the encouragement clips, the calorie count and a 3-second break
 * cue; its finish opens restTimeView, whose MyCountDownTimerRest finish calls ExercisingView to
 * advance Numero and load the next video, until the last exercise calls finished. The shared
 * fields Numero, state, countDownName and the "yes"/"no" cue flags tie the timers to the pause,
 * next and previous buttons and to the lifecycle callbacks, and interstitial ads are tried at
 * certain exercise indexes.
 */
package com.evdevia.buttexercises;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.data.SavingData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Random;

import org.jasypt.util.text.BasicTextEncryptor;

public class StartActivity extends AppCompatActivity {

    public ProgressBar mprogressBar;
    public CountDownTimer countStartExercise;
    public MyCountDownTimerRest countRest;
    public TextView TIME_VIEW;
    public String[] QUOTES;
    public String time;
    public int[] encourage;
    int take_a_break;
    int lets_start_again;
    ImageButton btnPause;
    ImageButton btnStart;
    ImageButton btnNext;
    ImageButton btnPrev;
    /**
     * Length of one exercise in seconds. onCreate replaces it from the saved difficulty, so 4
     * remains only when no difficulty radio id matches.
     */
    int ExerciseDuration = 4;
    /**
     * Rest length in seconds. The display shows remaining time truncated to whole seconds, so the
     * extra second lets the rest countdown read 30 during its first second rather than 29.
     */
    final int restDuration = 30 + 1;
    VideoView mVideoView;
    MediaPlayer mediaPlayerRest;
    Uri videoUri;
    String[] videoUris;
    TextView CALORIE;
    TextView QUOTE;
    RelativeLayout QuoteRelative;
    MediaPlayer startNewExercise;
    MediaPlayer startEncouragee;
    /**
     * Set by each timer's constructor, not by start, so it names the kind of timer built most
     * recently; pauseAction reads it to decide which timer to cancel or recreate.
     */
    String countDownName;
    boolean adsone = false;
    boolean adstwo = false;
    boolean adsNumberTwo = false;
    boolean adsNumberone = false;
    boolean adsNumberThree = false;
    boolean adsONoPEN = false;
    /**
     * Once-only markers for the 30-second and 10-second cues of the current exercise. They are
     * reset to "no" when an exercise ends or the user skips.
     */
    String encouragedAt30 = "no";
    String encouragedAt10 = "no";
    /**
     * Marks that the 3-second cue has fired. The exercise and rest timers share it, and each
     * timer's finish path resets it before the other timer begins.
     */
    String timeisThree = "no";
    public int id_motivation = 0;
    /**
     * Becomes "yes" only after the user confirms the ready dialog, so onPause does not pause a
     * workout that has not started.
     */
    public String isExercising = "no";
    int Cal = 0;
    String testleststart = "no";
    TextView exerciseNum;
    MediaPlayer AreyouReadey;
    /**
     * Index of the current exercise in videoUris, from 0 to 29; the screen shows it as Numero + 1.
     */
    int Numero = 0;
    private String testoneTwo = "yes";
    public String SoundActived = "true";
    /**
     * "start" while running and "pause" while paused; pauseAction branches on it.
     */
    String state = "start";
    /**
     * Next position in encourage. startEncourageeSound wraps it from 29 back to 0.
     */
    public int INDICE_Encourage;
    public int PROGRESS = 0;
    final Context context = this;
    boolean testSound = true;
    InterstitialAd interstitial;
    private AdView mAdView;
    /**
     * Cleared on back press and on destroy so that a late-loading interstitial is not shown after
     * the user leaves.
     */
    boolean appNotClosed = true;
    /**
     * Remembers that onPause paused a running workout, so onResume knows to restart it.
     */
    boolean pausedAway = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        String packageName = getApplicationContext().getPackageName();
        String resourceUriPrefix = "android.resource://" + packageName + "/";

        // Voice clips are chosen by the default locale's language: French, Arabic, or otherwise
        // the English set. A 0 in encourage makes that cue silent because startEncourageeSound
        // skips zero entries.
        if (Locale.getDefault().getLanguage().equals("fr")) {

            take_a_break = R.raw.fr_take_a_break;
            lets_start_again = R.raw.fr_let_start_again;

            encourage = new int[]{
                    0,
                    R.raw.fr_continuer,
                    R.raw.fr_bien,
                    0,
                    R.raw.fr_exellent,
                    0,
                    R.raw.fr_parfait,
                    0,
                    R.raw.fr_conti,
                    0,
                    R.raw.fr_bravo,
                    0,
                    R.raw.fr_conti,
                    0,
                    R.raw.fr_fort,
                    0,
                    R.raw.fr_tres_birn,
                    0,
                    R.raw.fr_conti,
                    0,
                    R.raw.fr_agreable,
                    0,
                    R.raw.fr_parfait,
                    0,
                    R.raw.fr_tres_birn,
                    0,
                    R.raw.fr_parfait,
                    0,
                    R.raw.fr_feli,
                    0,
                    0,
                    0,
                    0,
                    0};
        } else {
            if (Locale.getDefault().getLanguage().equals("ar")) {

                take_a_break = R.raw.ar_take_a_break;
                lets_start_again = R.raw.ar_lets_start_again;

                encourage = new int[]{
                        0,
                        R.raw.ar_momtaz_jidan,
                        R.raw.ar_strong_girl,
                        0,
                        R.raw.ar_veerry_good,
                        0,
                        R.raw.ar_exellent,
                        0,
                        R.raw.ar_good,
                        0,
                        0,
                        R.raw.ar_momtaz_jidan,
                        R.raw.ar_strong_girl,
                        0,
                        R.raw.ar_veerry_good,
                        0,
                        R.raw.ar_exellent,
                        0,
                        R.raw.ar_good,
                        0,
                        0,
                        R.raw.ar_momtaz_jidan,
                        R.raw.ar_strong_girl,
                        0,
                        R.raw.ar_veerry_good,
                        0,
                        R.raw.ar_exellent,
                        0,
                        R.raw.ar_good,
                        0,
                        0,
                        R.raw.ar_momtaz_jidan,
                        R.raw.ar_strong_girl,
                        0,
                        R.raw.ar_veerry_good,
                        0,
                        R.raw.ar_exellent,
                        0,
                        R.raw.ar_good,
                        0
                };
            } else {

                take_a_break = R.raw.take_a_break;
                lets_start_again = R.raw.lets_start_again;

                encourage = new int[]{
                        R.raw.great,
                        R.raw.awesome,
                        R.raw.excellent,
                        R.raw.exelent_contine_training,
                        R.raw.marvelous,
                        R.raw.nicegoing,
                        R.raw.impressedim,
                        R.raw.strongirl,
                        R.raw.extremely_good,
                        R.raw.stay_strong,
                        R.raw.verygood,
                        R.raw.fantastic,
                        R.raw.goodjob,
                        R.raw.tts,
                        R.raw.greatenergies2,
                        R.raw.lookinggood,
                        R.raw.magnificent,
                        R.raw.good_work,
                        R.raw.keep_pushing,
                        R.raw.good_job,
                        R.raw.continue_traing,
                        R.raw.be_patient_niver_give_up,
                        R.raw.proude,
                        R.raw.you_worked_very_hard,
                        R.raw.belive_in_ur_self_you_can_do_it,
                        R.raw.you_are_in_right_track,
                        R.raw.niver_give_up,
                        R.raw.continue_you_can_do_it,
                        R.raw.you_handled_situation,
                        R.raw.i_love_yor_susces
                };
            }
        }

        // The saved difficulty is a radio button id, and each match sets the exercise length. For
        // example, medium gives 4 * 15 = 60 seconds, so the exercise timer runs for 60000 ms.
        int selectedId = SavingData.getDifficulty();

        if (selectedId == R.id.radio_easy) {
            ExerciseDuration = 4 * 8;
        }

        if (selectedId == R.id.radio_medium) {
            ExerciseDuration = 4 * 15;
        }

        if (selectedId == R.id.radio_hard) {
            ExerciseDuration = 4 * 25;
        }

        // The order here is the exercise order. Each entry is an android.resource URI made of the
        // package prefix and the clip's resource id. Numero indexes it from 0 to 29.
        videoUris = new String[]{resourceUriPrefix + R.raw.exercise1,
                resourceUriPrefix + R.raw.exercise2,
                resourceUriPrefix + R.raw.exercise3,
                resourceUriPrefix + R.raw.exercise4,
                resourceUriPrefix + R.raw.exercise5,
                resourceUriPrefix + R.raw.exercise6,
                resourceUriPrefix + R.raw.exercise7,
                resourceUriPrefix + R.raw.exercise8,
                resourceUriPrefix + R.raw.exercise9,
                resourceUriPrefix + R.raw.exercise10,
                resourceUriPrefix + R.raw.exercise11,
                resourceUriPrefix + R.raw.exercise12,
                resourceUriPrefix + R.raw.exercise13,
                resourceUriPrefix + R.raw.exercise14,
                resourceUriPrefix + R.raw.exercise15,
                resourceUriPrefix + R.raw.exercise16,
                resourceUriPrefix + R.raw.exercise17,
                resourceUriPrefix + R.raw.exercise18,
                resourceUriPrefix + R.raw.exercise19,
                resourceUriPrefix + R.raw.exercise20,
                resourceUriPrefix + R.raw.exercise21,
                resourceUriPrefix + R.raw.exercise22,
                resourceUriPrefix + R.raw.exercise23,
                resourceUriPrefix + R.raw.exercise24,
                resourceUriPrefix + R.raw.exercise25,
                resourceUriPrefix + R.raw.exercise26,
                resourceUriPrefix + R.raw.exercise27,
                resourceUriPrefix + R.raw.exercise28,
                resourceUriPrefix + R.raw.exercise29,
                resourceUriPrefix + R.raw.exercise30};

        // Quotes shown during rests, indexed by Numero in restTimeView.
        QUOTES = new String[]{getString(R.string.quote1),
                getString(R.string.quote2),
                getString(R.string.quote3),
                getString(R.string.quote4),
                getString(R.string.quote5),
                getString(R.string.quote6),
                getString(R.string.quote7),
                getString(R.string.quote8),
                getString(R.string.quote9),
                getString(R.string.quote10),
                getString(R.string.quote11),
                getString(R.string.quote12),
                getString(R.string.quote13),
                getString(R.string.quote14),
                getString(R.string.quote15),
                getString(R.string.quote16),
                getString(R.string.quote17),
                getString(R.string.quote18),
                getString(R.string.quote19),
                getString(R.string.quote20),
                getString(R.string.quote21),
                getString(R.string.quote22),
                getString(R.string.quote23),
                getString(R.string.quote24),
                getString(R.string.quote25),
                getString(R.string.quote26),
                getString(R.string.quote27),
                getString(R.string.quote29),
                getString(R.string.quote30)

        };
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Sets the music stream to volume index 10; flags 0 means no volume UI is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        //Set enabling of the back/up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set the title of the screen
        setTitle(getString(R.string.Entrainement));

        btnPause = findViewById(R.id.btn_pause);
        btnStart = findViewById(R.id.btn_start);
        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrev);
        CALORIE = findViewById(R.id.txt_calories);
        QuoteRelative = findViewById(R.id.break_Relative);
        // The quote panel stays hidden until the first rest; restTimeView and ExercisingView swap
        // it with the video.
        QuoteRelative.setVisibility(View.GONE);
        QUOTE = findViewById(R.id.quote);
        CALORIE.setText("0");

        exerciseNum = findViewById(R.id.exercice_number);
        // Shows "1/30" because Numero starts at 0.
        updateExerciceNumero();

        TIME_VIEW = findViewById(R.id.countTimer);

        //timer init
        countStartExercise = new MyCountDownTimer(ExerciseDuration * 1000, 100);

        // The first video is loaded here but plays only when the user answers yes in the ready
        // dialog.
        mVideoView = findViewById(R.id.videoView1);
        mVideoView.setVisibility(View.VISIBLE);


        // le numero de l'exercice commence par zero
        videoUri = Uri.parse(videoUris[0]);
        mVideoView.setVideoURI(videoUri);

        //Ad
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // One interstitial object serves the whole session. The listener below requests a new ad
        // after each close so that isLoaded can become true again.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        requestNewInterstitial();
        // compare the decrypted package name with the running one
        BasicTextEncryptor textEncryptor = new BasicTextEncryptor();
        textEncryptor.setPassword(getString(R.string.pas));
        String myEncryptedText = textEncryptor.decrypt(getString(R.string.pak));
        if (!myEncryptedText.equals(getPackageName())) {
            System.out.println((String) null);
        }


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                requestNewInterstitial();
            }
        });
        // The exercise timer built above starts only from this dialog, so no countdown runs before
        // the user confirms.
        areyouready();
    }


    /**
     * Loads a fresh ad into the shared interstitial; it is called at setup and after each ad is
     * closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    public void displayInterstitial(boolean t) {
        // Shows the ad only when one is loaded and the user has not left. Otherwise the call does
        // nothing, so a trigger index can pass with no ad.
        if (interstitial.isLoaded()) {
            if (this.appNotClosed)
                interstitial.show();
        }
    }


    /**
     * Switches to the rest screen after an exercise ends. It re-enables the controls that the
     * 3-second cue disabled, swaps the video for this exercise's quote and starts a 31-second rest
     * timer. Building that timer sets countDownName to "rest", so the pause button now acts on the
     * rest.
     */
    public void restTimeView() {

        btnPause.setVisibility(View.VISIBLE);
        state = "start";
        btnStart.setEnabled(true);
        btnPause.setEnabled(true);
        btnNext.setEnabled(true);
        btnPrev.setEnabled(true);


        mVideoView.setVisibility(View.GONE);
        QuoteRelative.setVisibility(View.VISIBLE);
        // Numero is 0 to 28 here, because the exercise at index 29 finishes instead of resting.
        // That matches the 29 entries in QUOTES.
        QUOTE.setText(QUOTES[Numero]);
        countRest = new MyCountDownTimerRest(restDuration * 1000, 100);

        countRest.start();

        // Rests after indexes 12 and 4 also try an interstitial.
        if (Numero == 12 && !adsone) {
            displayInterstitial(adstwo);
        }

        if (Numero == 4 && !adstwo) {
            displayInterstitial(adstwo);
        }

    }

    //Exercising view
    public void ExercisingView() {

        // Called when a rest ends. It shows the video again, moves to the next exercise, plays the
        // start clip, restarts the exercise timer and loads the new video. startCountTimer builds
        // a new MyCountDownTimer, which sets countDownName back to "exercise".
        mVideoView.setVisibility(View.VISIBLE);
        QuoteRelative.setVisibility(View.GONE);
        Numero++;

        startNewExerciseSound();
        startCountTimer();
        setVideo(Numero);

    }

    public void setVideo(int n) {
        // The ad checks read Numero rather than n, and every caller passes Numero. At indexes 1,
        // 4, 8, 12, 17 and 26 an interstitial is tried before the video loads.
        if (Numero == 17 && !adsNumberone) {
            displayInterstitial(adsNumberone);

        }
        if (Numero == 26 && !adsONoPEN) {

            displayInterstitial(adsONoPEN);
        }
        if (Numero == 12 && !adsone) {
            displayInterstitial(adsone);
        }
        if (Numero == 4 && !adstwo) {

            displayInterstitial(adstwo);

        }

        if (Numero == 1 && !adsNumberTwo) {

            displayInterstitial(adsNumberTwo);

        }

        if (Numero == 8 && !adsNumberThree) {

            displayInterstitial(adsNumberThree);

        }

        // Re-enables all controls in case the 3-second lockout had disabled them, and shows pause
        // instead of start.
        btnStart.setVisibility(View.GONE);
        btnStart.setEnabled(true);
        btnPause.setEnabled(true);
        btnNext.setEnabled(true);
        btnPrev.setEnabled(true);

        btnPause.setVisibility(View.VISIBLE);
        state = "start";
        videoUri = Uri.parse(videoUris[n]);
        mVideoView.setVideoURI(videoUri);
        mVideoView.start();
        mVideoView.requestFocus();
        // Restarting the player on completion loops the clip until the timer moves on.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        updateExerciceNumero();
    }

    public void startCountTimer() {


        // The current timer is cancelled before it is replaced, so two exercise timers never tick
        // at once; the new timer runs the full ExerciseDuration.
        countStartExercise.cancel();

        countStartExercise = new MyCountDownTimer(ExerciseDuration * 1000, 100);


        countStartExercise.start();
    }

    public void restSound() {

        // Marks the 3-second cue as done even when sound is off. The break clip plays only when
        // another exercise follows (Numero below 29), because the last exercise finishes instead
        // of resting.
        timeisThree = "yes";
        if (Numero < videoUris.length - 1) {
            if (SoundActived == "true") {
                mediaPlayerRest = MediaPlayer.create(this, take_a_break);
                mediaPlayerRest.start();
                // A new player is created for each cue, and each one releases itself after it
                // finishes playing.
                mediaPlayerRest.setOnCompletionListener(MediaPlayer::release);
            }
        }
    }

    public void startNewExerciseSound() {
        // Start clip played for each new exercise.
        startNewExercise = MediaPlayer.create(this, R.raw.burncalories);
        startNewExercise.start();
        startNewExercise.setOnCompletionListener(MediaPlayer::release);
    }

    public void ReadySound() {

        // Ready clip, played as the ready dialog opens.
        startNewExercise = MediaPlayer.create(this, R.raw.are_you_ready);
        startNewExercise.start();
        startNewExercise.setOnCompletionListener(MediaPlayer::release);

    }

    public void startEncourageeSound() {
        // Plays the clip at INDICE_Encourage unless that entry is 0, then advances the index and
        // wraps after 29, so one cycle is 30 cues. For example, at index 29 it plays that entry
        // and resets to 0.
        if (encourage[INDICE_Encourage] != 0) {
            startEncouragee = MediaPlayer.create(this, encourage[INDICE_Encourage]);
            startEncouragee.start();
            startEncouragee.setOnCompletionListener(MediaPlayer::release);
        }

        if (INDICE_Encourage == 29) {
            INDICE_Encourage = 0;
        } else {
            INDICE_Encourage++;
        }
    }

    public void letsStartAgain() {

        // The rest's 3-second cue. Setting timeisThree makes it fire once, and the clip plays only
        // while sound is on.
        timeisThree = "yes";
        if (SoundActived == "true") {
            mediaPlayerRest = MediaPlayer.create(this, lets_start_again);
            mediaPlayerRest.start();
            mediaPlayerRest.setOnCompletionListener(MediaPlayer::release);
        }
    }

    public void finished() {

        // Stops both timers so that no tick or finish callback touches this screen after it
        // closes. It then opens the finish screen with a fade and finishes this activity, so Back
        // does not return to the workout.
        countStartExercise.cancel();
        if (countRest != null)
            countRest.cancel();

        Intent i = new Intent(getBaseContext(), FinishExerciceActivity.class);
        startActivity(i);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    public void areyouready() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.are_you_ready);


        // The dialog cannot be dismissed by cancel. The positive button, labelled "not yet",
        // leaves through onBackPressed; the negative button, labelled "yes", marks the workout
        // running and starts the exercise timer and the looping video.
        builder.setMessage(getString(R.string.are_you_ready))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.not_yet), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                })
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        isExercising = "yes";
                        countStartExercise.start();
                        mVideoView.start();
                        mVideoView.requestFocus();
                        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        updateExerciceNumero();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        ReadySound();
    }

    //Event Methods

    public void pauseAction(View v) {
        // Toggles between paused and running. Pausing saves the seconds shown and cancels the
        // timer that countDownName names. Resuming builds a new timer of that kind from the saved
        // seconds; for example, pausing at "17" resumes with 17000 ms, dropping any fraction of a
        // second. The cue flags keep their values, so cues already played are not repeated.
        if (state == "start") {
            time = TIME_VIEW.getText().toString();
            if (countDownName == "exercise") {
                countStartExercise.cancel();
            }
            if (countDownName == "rest") {
                countRest.cancel();
            }
            pauseVideo();
            btnStart.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            state = "pause";
        } else {
            if (countDownName == "exercise") {
                // The new timer's constructor sets countDownName to the same kind again.
                countStartExercise = new MyCountDownTimer(Integer.parseInt(time) * 1000, 100);
                countStartExercise.start();
            }
            if (countDownName == "rest") {
                countRest = new MyCountDownTimerRest(Integer.parseInt(time) * 1000, 100);
                countRest.start();
            }
            startVideo();
            btnStart.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            state = "start";
        }
    }

    //Next and previous Button click
    public void nextVideo(View v) {
        // Skipping clears the cue flags so the next exercise gets its own 30, 10 and 3 second
        // cues.
        timeisThree = "no";
        encouragedAt30 = "no";
        encouragedAt10 = "no";
        Numero++;
        // Past the last exercise the session ends instead of indexing beyond videoUris.
        if (Numero >= videoUris.length) {
            finished();

        } else {
            // Both timers are cancelled because the user may skip during a rest; the new exercise
            // timer then runs the full length.
            countStartExercise.cancel();
            if (countRest != null)
                countRest.cancel();

            mVideoView.setVisibility(View.VISIBLE);
            QuoteRelative.setVisibility(View.GONE);
            setVideo(Numero);
            updateExerciceNumero();
            countStartExercise = new MyCountDownTimer(ExerciseDuration * 1000, 100);
            countStartExercise.start();
        }
    }

    public void prevVideo(View v) {
        timeisThree = "no";
        encouragedAt30 = "no";
        encouragedAt10 = "no";
        // Moves back one exercise and clamps at 0, so from the first exercise Numero goes to -1
        // and back to 0. It then restarts like nextVideo, with a full-length exercise timer.
        Numero--;
        if (Numero <= 0) {
            Numero = 0;
        }
        updateExerciceNumero();

        mVideoView.setVisibility(View.VISIBLE);
        QuoteRelative.setVisibility(View.GONE);
        countStartExercise.cancel();
        if (countRest != null)
            countRest.cancel();

        setVideo(Numero);
        countStartExercise = new MyCountDownTimer(ExerciseDuration * 1000, 100);
        countStartExercise.start();
    }

    public void pauseVideo() {
        mVideoView.pause();
    }

    public void startVideo() {
        mVideoView.start();
    }

    public void updateCalorie() {
        Random r = new Random();
        // nextInt(4) gives 0 to 3, so each call adds 3 to 6 calories. An exercise that passes both
        // the 30 and 10 second marks adds 6 to 12.
        Cal = (Cal + 3) + r.nextInt(4);
        CALORIE.setText(Cal + "");
    }

    public void updateExerciceNumero() {
        // Numero + 1 is added as integers before the join with "/", so Numero 0 shows "1/30".
        exerciseNum.setText(Numero + 1 + "/" + 30);

    }

    ///////////////////////////////////////////////////////////////


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The menu is inflated into the toolbar directly, and its clicks go through
        // onOptionsItemSelected, so both paths share one handler.
        toolbar.inflateMenu(R.menu.start);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate opens the app link with ACTION_VIEW, and about shares the link as plain text. The
        // sound item flips SoundActived and its icon; restSound and letsStartAgain read that flag.
        switch (item.getItemId()) {

            case R.id.menu_rate:

                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.app_link)));
                startActivity(i);
                break;

            case R.id.menu_about:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_link));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            case R.id.action_sound:
                if (SoundActived == "true") {
                    item.setIcon(R.drawable.volume_off_ndicator);
                    SoundActived = "false";
                } else {
                    item.setIcon(R.drawable.volume_up_ndicator);
                    SoundActived = "true";
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////

    public class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // Ticks every 100 ms. Building one, even without starting it, sets countDownName,
            // which points pauseAction at the exercise.
            super(millisInFuture, countDownInterval);
            countDownName = "exercise";

        }

        public void onFinish() {
            // When time runs out on the last exercise (index 29), the session ends. Otherwise the
            // rest begins, and the cue flags reset for the next exercise.
            if (Numero == videoUris.length - 1) {
                finished();

            } else {
                restTimeView();

                encouragedAt30 = "no";
                encouragedAt10 = "no";
                timeisThree = "no";

            }
        }

        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated. With ticks every 100 ms, the same value appears on
            // about ten ticks, so each cue below has a flag that lets it fire only once.
            int i = (int) (millisUntilFinished / 1000);

            TIME_VIEW.setText(i + "");

            if (i == 30 && encouragedAt30 == "no") {
                updateCalorie();
                encouragedAt30 = "yes";
                startEncourageeSound();
            }
            if (i == 10 && encouragedAt10 == "no") {
                updateCalorie();
                encouragedAt10 = "yes";
                startEncourageeSound();

            }

            // With 3 seconds left, it plays the break cue and disables the controls so that the
            // user cannot pause or skip during the hand-off to the rest; restTimeView or setVideo
            // enables them again.
            if (i == 3 && timeisThree == "no") {
                restSound();
                btnStart.setEnabled(false);
                btnPause.setEnabled(false);
                btnNext.setEnabled(false);
                btnPrev.setEnabled(false);
            }


        }

        public void stopcount() {
            // Runs the finish step at once.
            this.onFinish();
        }
    }

    public class MyCountDownTimerRest extends CountDownTimer {


        public MyCountDownTimerRest(long millisInFuture, long countDownInterval) {
            // Building a rest timer sets countDownName, so pause and resume act on the rest.
            super(millisInFuture, countDownInterval);
            countDownName = "rest";
        }

        public void onFinish() {
            // Clears the 3-second marker so the next exercise's cue can fire, then starts that
            // exercise.
            timeisThree = "no";
            ExercisingView();
        }

        public void onTick(long millisUntilFinished) {
            int i = (int) (millisUntilFinished / 1000);
            TIME_VIEW.setText(i + "");

            // The same control lockout runs just before the next exercise starts; letsStartAgain
            // sets timeisThree so this fires once.
            if (i == 3 && timeisThree == "no") {
                btnStart.setEnabled(false);
                btnPause.setEnabled(false);
                btnNext.setEnabled(false);
                btnPrev.setEnabled(false);
                letsStartAgain();

            }
        }

        public void stopcount() {
            this.onFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    public void onBackPressed() {
        // Clearing appNotClosed stops later interstitials. Cancelling both timers keeps their
        // callbacks from advancing the workout or opening the finish screen after the user leaves.
        // countRest is null until the first rest, which is why it is checked.
        appNotClosed = false;
        if (countRest != null)
            countRest.cancel();
        if (countStartExercise != null)
            countStartExercise.cancel();
        if (mAdView != null)
            mAdView.pause();
        super.onBackPressed();
    }


    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        // Leaving a running workout pauses it as the pause button does; onResume goes on with it.
        pausedAway = isExercising == "yes" && state == "start";
        if (pausedAway)
            pauseAction(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        if (pausedAway) {
            pausedAway = false;
            // pauseAction runs while state is "pause", so it takes its resume branch and recreates
            // the timer from the saved seconds.
            pauseAction(null);
        }
    }


    @Override
    public void onDestroy() {
        // Repeats the back-press cleanup, and also destroys the banner instead of only pausing it.
        appNotClosed = false;
        if (mAdView != null)
            mAdView.destroy();
        if (countRest != null)
            countRest.cancel();
        if (countStartExercise != null)
            countStartExercise.cancel();
        super.onDestroy();


    }

}
