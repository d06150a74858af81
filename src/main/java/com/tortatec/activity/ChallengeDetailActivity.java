/*
 * Runs one scoring session for a single player on a single challenge, using the player, age group,
 * challenge, toolbar title and badge text passed in as intent extras. The challenge's task type
 * picks the controls: types 1 and 2 use accept and reject buttons, type 3 a countdown and type 4 a
 * stopwatch, and each path ends in recordScore. recordScore counts the attempt and either uploads
 * every locally queued score together with the new one, or queues the new one in the local
 * database when there is no network. Button taps only start an animation; the chosen action runs
 * when that animation ends.
 */
package com.tortatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.callback.IntCallback;
import com.tortatec.database.AppDatabase;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.model.PlayerScore;
import com.tortatec.role.UserRole;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomEditText;
import com.tortatec.widgets.CustomTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, integer-result and API-response callbacks itself, so the same instance is
 * handed to ApiClient and to the AppUtils dialogs that report back.
 */
public class ChallengeDetailActivity extends AppCompatActivity implements View.OnClickListener, IntCallback, ResponseCallback {
    private Activity activity = this;
    /**
     * Opened and closed around each use in recordScore and onResponse rather than held open for
     * the activity's life.
     */
    private AppDatabase database = new AppDatabase(activity);
    private Animation clickAnimation;
    private AppCompatDialog progressDialog;

    private AlertDialog dialog;
    /**
     * Each model stays null when its intent extra is absent, and setupToolbar and setupViews then
     * skip the views that depend on it.
     */
    private MasterModel masterModel = null;
    private Player playerModel = null;
    private AgeGroup ageGroupModel = null;
    private Challenge challengeModel = null;

    private LinearLayout startStopLayout, acceptRejectLayout, stopLayout;
    private String initialText;
    private CustomTextView attemptsText, timerText;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer = null;

    private Handler handler = new Handler();
    private TextWatcher textWatcher;

    /**
     * maxAttempts comes from the challenge's attempt count, challengeState is its task type from 1
     * to 4, attemptCount counts recorded scores, and elapsedSeconds is the stopwatch value shown,
     * starting at 1.
     */
    private int maxAttempts = 0, challengeState = 0, attemptCount = 0, elapsedSeconds = 1;
    /**
     * Set by the input dialog's buttons and read by its dismiss listener to choose between the
     * typed value and a score of 0.
     */
    private boolean sendConfirmed = false;

    /**
     * Customize the button animation listener
     */
    private class ButtonAnimationListener implements Animation.AnimationListener {
        /**
         * Id of the tapped view, which selects the branch that runs in onAnimationEnd.
         */
        private int buttonId;

        ButtonAnimationListener(int buttonId) {
            this.buttonId = buttonId;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onAnimationEnd(Animation animation) {

            Intent i;
            // Each challenge action is guarded by attemptCount != maxAttempts, so taps after the
            // last attempt do nothing.
            switch (buttonId) {
                case R.id.ibStart:
                    if (attemptCount != maxAttempts) {
                        if (challengeState == 3) {
                            // A type 3 challenge has no stop button, so the countdown's own finish
                            // opens the score dialog.
                            startCountdown(challengeModel.getTimerSecond());
                        } else if (challengeState == 4) {
                            // Each attempt's stopwatch starts again from its first second.
                            elapsedSeconds = 1;
                            findViewById(R.id.ibStop).setEnabled(true);
                            // Shows the first second at once; timerTick then advances the value
                            // every 1000 ms, and the multiplication turns seconds into the
                            // milliseconds AppUtils is given.
                            timerText.setText(String.format("%02d:%02d",
                                    AppUtils.getTimeComponent(elapsedSeconds * 1000, "MINUTES"),
                                    AppUtils.getTimeComponent(elapsedSeconds * 1000, "SECONDS")));
                            handler.postDelayed(timerTick, 1000);
                        }
                        // Start stays disabled and dimmed until onResponse re-enables it after a
                        // successful upload, so a second timer cannot be started while one is
                        // running.
                        findViewById(R.id.ibStart).setEnabled(false);
                        findViewById(R.id.ibStart).setAlpha(0.7f);
                    }
                    break;

                case R.id.ibStop:
                    if (attemptCount != maxAttempts) {
                        // Freezes the stopwatch at its current value; the player then types the
                        // score into the dialog.
                        handler.removeCallbacks(timerTick);
                        showInputDialog(challengeModel.getTaskDescription());
                    }
                    break;

                case R.id.ibAccept:
                    if (attemptCount != maxAttempts) {
                        // Type 1 maps accept and reject straight to the challenge's yes and no
                        // points, while for type 2 both buttons open the score dialog.
                        if (challengeState == 1) recordScore(challengeModel.getYesPoint());
                        else if (challengeState == 2) showInputDialog(challengeModel.getTaskDescription());
                    }
                    break;

                case R.id.ibReject:
                    if (attemptCount != maxAttempts) {
                        if (challengeState == 1) recordScore(challengeModel.getNoPoint());
                        else if (challengeState == 2) showInputDialog(challengeModel.getTaskDescription());
                    }
                    break;

                case R.id.ibEditPlayer:
                case R.id.btnSwitchPlayer:
                    // Returns result code 1 with an empty MESSAGE extra to the calling activity
                    // before closing.
                    i = new Intent();
                    i.putExtra("MESSAGE", "");
                    setResult(1, i);
                    finish();
                    AppUtils.applySlideRightTransition(activity);
                    break;

                case R.id.ibHome:
                    i = new Intent(activity, HomeActivity.class);
                    // Clearing the task makes HomeActivity the only activity left, and
                    // finishAffinity closes the rest of this task's stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finishAffinity();
                    AppUtils.applySlideLeftTransition(activity);
                    break;

                case R.id.ibEditChallenge:
                case R.id.ibBack:
                case R.id.btnSwitchChallenge:
                    // These buttons share onBackPressed, which also returns result code 1.
                    onBackPressed();
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Handler to refresh time
     */
    private Runnable timerTick = new Runnable() {

        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // Advances one second and reposts itself every 1000 ms; it runs until the Stop branch
            // or onDestroy removes it from the handler.
            elapsedSeconds = elapsedSeconds + 1;
            timerText.setText(String.format("%02d:%02d",
                    AppUtils.getTimeComponent(elapsedSeconds * 1000, "MINUTES"),
                    AppUtils.getTimeComponent(elapsedSeconds * 1000, "SECONDS")));

            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Show player score input dialog
     *
     * @param title - To be displayed on dialog
     */
    @SuppressLint("InflateParams")
    private void showInputDialog(final String title) {
        // Reset on each showing, so any close other than Send records a score of 0.
        sendConfirmed = false;
        View message = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
        View titleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(titleView);
        builder.setMessage(title);
        builder.setView(message);
        AppUtils.showKeyboard(activity);
        final CustomEditText editText = (CustomEditText) message.findViewById(R.id.editText);
        editText.setHint(title);
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendConfirmed = true;
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendConfirmed = false;
                dialogInterface.dismiss();
            }
        });

        // builder.show both creates and displays the dialog; Send starts disabled because the new
        // field is empty, and the watcher below enables it whenever the text is non-empty.
        dialog = builder.show();
        if (editText.getText().toString().trim().length() > 0)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                else dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        };

        editText.addTextChangedListener(textWatcher);
        // Touching outside does not close the dialog, so the buttons are the intended way to close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Scoring happens on dismissal for both buttons: Send records the typed number and Cancel
        // records 0, so every closing of the dialog counts as one attempt. The watcher is removed
        // first so it does not outlive the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String value = editText.getText().toString().trim();
                if (textWatcher != null) editText.removeTextChangedListener(textWatcher);
                if (sendConfirmed) recordScore(Integer.valueOf(value));
                else recordScore(0);
            }
        });
    }

    /**
     * Start challenge countdown
     *
     * @param duration - Countdown timer duration
     */
    @SuppressLint("DefaultLocale")
    private void startCountdown(final int duration) {
        // Counts down duration * 1000 ms in one-second steps; for a 30-second challenge that is
        // 30000 ms, and each tick redraws the timer from the total and the time left.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText(String.format("%02d:%02d",
                        AppUtils.getTimeDifference(duration * 1000, millisUntilFinished - 1000, "MINUTES"),
                        AppUtils.getTimeDifference(duration * 1000, millisUntilFinished - 1000, "SECONDS")));
            }

            @Override
            public void onFinish() {
                timerText.setText(String.format("%02d:%02d",
                        AppUtils.getTimeDifference(duration * 1000, 0, "MINUTES"),
                        AppUtils.getTimeDifference(duration * 1000, 0, "SECONDS")));

                // The score dialog opens by itself once the countdown ends.
                showInputDialog(challengeModel.getTaskDescription());
            }
        }.start();
    }

    /**
     * Record player score on server together with locally stored scores,
     * or store it locally when no network is available
     *
     * @param score - Challenge score
     */
    private void recordScore(int score) {
        // The attempt is counted before any upload, whether or not it succeeds. After the first of
        // 3 attempts the label reads "2 of 3"; after the last, attemptCount equals maxAttempts and
        // the label is left unchanged.
        attemptCount = attemptCount + 1;
        if (attemptCount != maxAttempts)
            attemptsText.setText((attemptCount + 1) + " of " + maxAttempts);

        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, progressDialog);

            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            try {
                // Every score queued while offline is sent in one array together with the new
                // score, under the "data" parameter, with all values as strings. The queue is
                // cleared only in onResponse on success.
                List<PlayerScore> playerScores = database.open().getPlayerScores();
                if (playerScores != null && playerScores.size() > 0) {
                    for (PlayerScore current : playerScores) {
                        json = new JSONObject();
                        json.put("TaskId", "" + current.getTaskId());
                        json.put("PlayerId", "" + current.getPlayerId());
                        json.put("AgeGroupId", "" + current.getAgeGroupId());
                        json.put("Score", "" + current.getScore());
                        jsonArray.put(json);
                    }
                }

                json = new JSONObject();
                json.put("TaskId", "" + challengeModel.getTaskMasterId());
                json.put("PlayerId", "" + playerModel.getPlayerId());
                json.put("AgeGroupId", "" + playerModel.getAgeGroupId());
                json.put("Score", "" + score);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs even if building the JSON throws, so the database is closed on both paths.
                database.close();
            }

            RequestParams params = new RequestParams();
            params.put("data", jsonArray.toString());

            ApiClient api = new ApiClient(activity, this);
            // Request type 1 comes back in onResponse and marks this upload.
            api.postWithToken(1, "https://sports-app.example/Api/RecordAllPlayerScore", params);

        } else {
            // Without a network the score is queued locally and goes out with the next online call
            // to recordScore.
            PlayerScore ps = new PlayerScore();
            ps.setTaskId(challengeModel.getTaskMasterId());
            ps.setPlayerId(playerModel.getPlayerId());
            ps.setAgeGroupId(playerModel.getAgeGroupId());
            ps.setScore(score);

            database.open().insertPlayerScore(ps);

            // Passes this activity with code 1; onIntResult reacts only to 1, by checking whether
            // attempts remain.
            AppUtils.showRetryDialog("Player score recorded successfully!",
                    activity, this, 1);
            database.close();
        }
    }

    /**
     * Setup application toolbar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without a master model the toolbar title is left as the layout defines it.
        if (masterModel != null) {
            CustomTextView toolbarTitle = (CustomTextView) findViewById(R.id.txtToolbarTitle);
            toolbarTitle.setText(masterModel.getName());
        }
    }

    /**
     * Setup activity layout
     */
    @SuppressLint("SetTextI18n")
    private void setupViews() {
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibHome).setVisibility(View.VISIBLE);
        findViewById(R.id.ibHome).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);

        findViewById(R.id.ibEditPlayer).setOnClickListener(this);
        findViewById(R.id.ibEditChallenge).setOnClickListener(this);
        findViewById(R.id.btnSwitchPlayer).setOnClickListener(this);
        findViewById(R.id.btnSwitchChallenge).setOnClickListener(this);

        UserSession s = new UserSession();
        // Guests cannot change player: the edit button is hidden and the switch button removed.
        if (s.getUserTypeId() == UserRole.Guest.level) {
            findViewById(R.id.ibEditPlayer).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnSwitchPlayer).setVisibility(View.GONE);
        }

        findViewById(R.id.ibAccept).setOnClickListener(this);
        findViewById(R.id.ibReject).setOnClickListener(this);
        findViewById(R.id.ibStart).setOnClickListener(this);
        findViewById(R.id.ibStop).setOnClickListener(this);
        // Stop is disabled until a stopwatch attempt starts.
        findViewById(R.id.ibStop).setEnabled(false);

        startStopLayout = (LinearLayout) findViewById(R.id.llStartStop);
        stopLayout = (LinearLayout) findViewById(R.id.llStop);
        acceptRejectLayout = (LinearLayout) findViewById(R.id.llAcceptReject);

        CustomTextView initialPlayer = (CustomTextView) findViewById(R.id.tvInitialPlayer);
        CustomTextView initialChallenge = (CustomTextView) findViewById(R.id.tvInitialChallenge);

        CustomTextView playerName = (CustomTextView) findViewById(R.id.tvPlayerName);
        CustomTextView ageGroupName = (CustomTextView) findViewById(R.id.tvAgeGroup);
        CustomTextView challengeName = (CustomTextView) findViewById(R.id.tvChallengeName);
        CustomTextView challengeLabel = (CustomTextView) findViewById(R.id.tvChallengeLabel);
        CustomTextView challengeDescription = (CustomTextView) findViewById(R.id.tvChallengeDescription);

        attemptsText = (CustomTextView) findViewById(R.id.tvNoOfAttempt);
        timerText = (CustomTextView) findViewById(R.id.tvTimer);

        if (playerModel != null) {
            initialPlayer.setText(playerModel.getInitial());
            playerName.setText(playerModel.getName());
        }
        if (ageGroupModel != null)
            ageGroupName.setText(ageGroupModel.getLabel() + " age group");

        if (challengeModel != null) {
            initialChallenge.setText(initialText);
            challengeName.setText(challengeModel.getTaskName());
            challengeLabel.setText(R.string.Challenge);
            challengeDescription.setText(challengeModel.getTaskDescription());

            // These values drive every later branch. Without a challenge extra maxAttempts stays
            // 0, so with attemptCount also 0 each guard attemptCount != maxAttempts is false and
            // the challenge buttons do nothing.
            maxAttempts = challengeModel.getNoOfAttempt();
            challengeState = challengeModel.getTaskType();
            attemptsText.setText((attemptCount + 1) + " of " + maxAttempts);

            updateControlVisibility();
        }
    }

    /**
     * Update layout visibility according to challenge state
     */
    private void updateControlVisibility() {
        // A task type outside 1 to 4 leaves every control as the layout inflates it.
        switch (challengeState) {
            // Accept / reject challenges
            case 1:
            case 2:
                timerText.setVisibility(View.GONE);
                startStopLayout.setVisibility(View.GONE);
                acceptRejectLayout.setVisibility(View.VISIBLE);
                break;

            // Countdown challenge, no stop button
            case 3:
                timerText.setVisibility(View.VISIBLE);
                acceptRejectLayout.setVisibility(View.GONE);
                startStopLayout.setVisibility(View.VISIBLE);
                // The stop row is hidden because the countdown's finish opens the score dialog
                // itself.
                stopLayout.setVisibility(View.GONE);

                break;

            // Stopwatch challenge
            case 4:
                timerText.setVisibility(View.VISIBLE);
                acceptRejectLayout.setVisibility(View.GONE);
                startStopLayout.setVisibility(View.VISIBLE);
                // The stop row keeps its layout visibility here, since a stopwatch attempt is
                // ended with Stop.
                break;
        }
    }

    /**
     * Check whether attempts remaining or not
     */
    private void checkAttemptsRemaining() {
        // attemptCount grows by exactly one per recordScore, so it equals maxAttempts right after
        // the last attempt; the challenge panel is then swapped for the completion panel.
        if (attemptCount == maxAttempts) {
            AppUtils.showMessageDialog("No attempts remaining.", activity);
            findViewById(R.id.llChallenege).setVisibility(View.GONE);
            findViewById(R.id.llChallenegeComplete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * ResponseCallback interface method to receive API response
     *
     * @param response - API response object
     */
    @Override
    public void onResponse(ApiResponse response, int requestType) {
        // The progress dialog is dismissed for every response, including a null one.
        AppUtils.dismissDialog(activity, progressDialog);
        if (response != null) {
            if (response.success && requestType == 1) {
                // Success means the server took the queued scores and the new one, so the local
                // queue is cleared, and for the timer types Start is re-enabled for the next
                // attempt. On failure the queue is kept and goes out again with the next upload.
                database.open().clearPlayerScores();

                if (challengeState == 3 || challengeState == 4) {
                    findViewById(R.id.ibStop).setEnabled(false);
                    findViewById(R.id.ibStart).setEnabled(true);
                    findViewById(R.id.ibStart).setAlpha(1f);
                }

                AppUtils.showRetryDialog(response.getMessage(), activity, this,
                        1);

                database.close();
            }

            // The server message is logged whether or not the request succeeded.
            if (response.getMessage() != null)
                AppUtils.logError(response.getMessage());
        } else {
            AppUtils.showNetworkErrorToast();
        }
    }

    /**
     * IntCallback interface method to receive integer data
     *
     * @param result - Integer value
     */
    @Override
    public void onIntResult(int result) {
        if (result == 1) checkAttemptsRemaining();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatch so a tap that moves focus is still checked against the
        // EditText that held it.
        View view = getCurrentFocus();
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
            if (view instanceof EditText) {
                View focused = getCurrentFocus();
                int scrcoords[] = new int[2];
                if (focused != null) {
                    focused.getLocationOnScreen(scrcoords);
                    // Converts the raw screen position into the focused view's parent coordinates.
                    // For a view at screen x 100 with left 20, a tap at raw x 90 gives 90 + 20 -
                    // 100 = 10, which is left of 20, so the keyboard is hidden.
                    float x = ev.getRawX() + focused.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + focused.getTop() - scrcoords[1];
                    if (ev.getAction() == MotionEvent.ACTION_UP &&
                            (x < focused.getLeft() || x >= focused.getRight() ||
                                    y < focused.getTop() || y > focused.getBottom())) {
                        AppUtils.hideKeyboard(activity);
                        view.clearFocus();
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // If dispatch throws, the exception is logged and the event is reported as not
            // handled.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Handle back press event
     */
    @Override
    public void onBackPressed() {
        // Same result code 1 as the switch-player path, but without a MESSAGE extra.
        setResult(1, new Intent());
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    /**
     * Button click event listener
     *
     * @param view - Button that click on
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view) {
        // One animation is shared by every button; its listener is replaced on each tap, so the id
        // of the last tapped view decides the action run when the animation ends.
        clickAnimation.setAnimationListener(
                new ButtonAnimationListener(view.getId()));
        view.startAnimation(clickAnimation);
    }

    /**
     * System call this method for first time when activity created
     *
     * @param savedInstanceState - Saved activity instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail);

        // Created once here and reused by recordScore and onResponse.
        progressDialog = AppUtils.createProgressDialog(activity);
        clickAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.popup_view);

        // Each extra is optional; a missing one leaves its field null.
        if (getIntent().hasExtra("MasterModel"))
            masterModel = getIntent().getParcelableExtra("MasterModel");
        if (getIntent().hasExtra("PlayerModel"))
            playerModel = getIntent().getParcelableExtra("PlayerModel");
        if (getIntent().hasExtra("AgeGroupModel"))
            ageGroupModel = getIntent().getParcelableExtra("AgeGroupModel");
        if (getIntent().hasExtra("ChallengeModel"))
            challengeModel = getIntent().getParcelableExtra("ChallengeModel");
        if (getIntent().hasExtra("Initial"))
            initialText = getIntent().getStringExtra("Initial");

        // Must run after the extras are read, since both methods use the models.
        setupToolbar();
        setupViews();
    }

    /**
     * Stops the stopwatch and the countdown when the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // Stops both timers so neither keeps updating the timer view after the activity is gone.
        handler.removeCallbacks(timerTick);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
