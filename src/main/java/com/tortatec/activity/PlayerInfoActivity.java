/*
 * Shows one player's details and challenge score report, lets the coach edit that player's note,
 * and steps through the players passed in the intent one at a time. onCreate reads the player list
 * and the starting id, builds the views, then asks the server for that player. onResponse fills
 * the screen and works out which player the Next button will load. Clicks only play a shared pop
 * animation, and the real action runs in PlayerInfoAnimationListener when it ends. The note dialog
 * saves against shownPlayerId, because by then playerId has already moved on to the next player.
 */
package com.tortatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.adapter.ChallengeReportAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.Player;
import com.tortatec.model.ScoreReportDetail;
import com.tortatec.util.AppUtils;
import com.tortatec.util.StringUtils;
import com.tortatec.util.StyledTypefaceSpan;
import com.tortatec.widgets.CustomButton;
import com.tortatec.widgets.CustomEditText;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayerInfoActivity extends AppCompatActivity implements
        View.OnClickListener,
        ResponseCallback {

    private Activity activity = PlayerInfoActivity.this;

    private AppCompatDialog loadingDialog;
    private Animation popupAnimation;
    private ChallengeReportAdapter reportAdapter;
    /**
     * Cleared and refilled in place, never reassigned, because this same list object is handed to
     * the adapter in setupViews and the adapter is only told to redraw.
     */
    private List<ScoreReportDetail> reportItems = new ArrayList<>();
    /**
     * Players from the intent's "List" extra, in the order used to find the next player; empty
     * when the extra is absent.
     */
    private List<Player> playerList = new ArrayList<>();
    /**
     * Id to request next: first the starting player from the intent, then, after each successful
     * load, the id of the player after the one just shown. Zero means no id was given.
     */
    private int playerId = 0;
    /**
     * Id of the player whose details are on screen, copied from playerId just before playerId
     * advances; note saves use this one.
     */
    private int shownPlayerId = 0;
    private AppCompatImageButton awardImageButton;
    private CustomButton nextPlayerButton;
    private CustomTextView playerNameView;
    private CustomTextView ageGroupView;
    private CustomTextView awardView;
    private CustomEditText notesEditText;

    /**
     * Posts the note for the given player with request code 2, and onResponse only shows the
     * server's message for that code. Without a network nothing is sent and a toast is shown
     * instead.
     */
    private void saveNote(int id, String note) {

        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, loadingDialog);
            RequestParams params = new RequestParams();
            params.put("PlayerId", id + "");
            params.put("Note", note);
            new ApiClient(activity, this).postWithToken(2, "https://coachapp.example/Api/UpdatePlayerNote", params);
        } else {
            AppUtils.showInternetErrorToast();
        }
    }

    /**
     * Opens a full-screen dialog prefilled with the current note text. Saving needs non-blank
     * trimmed text: that text is copied into the on-screen note, sent with saveNote, and the
     * dialog closes. Blank text hides the on-screen note, flags the field and keeps the dialog
     * open.
     */
    @SuppressLint("InflateParams")
    private void showAddNotesDialog(String info) {
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(R.layout.dialog_add_notes);
        dialog.setCanceledOnTouchOutside(true);

        AppUtils.hideKeyboard(activity);

        // Set Width
        if (dialog.getWindow() != null) {
            // The dimmed background covers the whole screen, and tapping it (llMain) closes the
            // dialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_alpha_AA);
            // On Lollipop and later the dialog window draws its own status bar in the primary
            // colour instead of a translucent one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }
        // Show
        dialog.show();

        // findViewById can return null; then the dialog still shows but the save button does
        // nothing.
        final CustomEditText notesInput = (CustomEditText) dialog.findViewById(R.id.etNotes);
        if (notesInput != null) {
            notesInput.setText(info);
        }

        // Close Dialog
        dialog.findViewById(R.id.llMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Add Note
        dialog.findViewById(R.id.btnAddNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notesInput != null) {
                    if (StringUtils.isNotEmpty(notesInput.getText().toString().trim())) {
                        notesEditText.setVisibility(View.VISIBLE);
                        notesEditText.setText(notesInput.getText().toString().trim());
                        // Uses shownPlayerId, not playerId, because after the last load playerId
                        // already points at the next player.
                        saveNote(shownPlayerId, notesInput.getText().toString().trim());
                        dialog.dismiss();
                    } else {
                        notesEditText.setVisibility(View.GONE);
                        notesInput.setError("Empty Field");
                        notesInput.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Requests the player's info with request code 1 behind the loading dialog, which onResponse
     * dismisses. With no network only a toast appears and the screen keeps its current content.
     */
    private void loadPlayerInfo(int id) {
        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, loadingDialog);
            RequestParams params = new RequestParams();
            new ApiClient(activity, this).getWithToken(1, "https://coachapp.example/Api/GetPlayerInfo/" + id, params);
        } else {
            AppUtils.showInternetErrorToast();
        }
    }

    private void setupToolbar() {
        // Action Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Text View
        CustomTextView titleText = (CustomTextView) findViewById(R.id.txtToolbarTitle);
        titleText.setText(R.string.player_info);
    }

    private void setupViews() {
        // Add Button
        findViewById(R.id.ibAdd).setVisibility(View.INVISIBLE);

        // Back Button
        findViewById(R.id.ibBack).setOnClickListener(this);

        // Edit Button
        findViewById(R.id.ibEditNotes).setOnClickListener(this);

        // Player Name
        playerNameView = (CustomTextView) findViewById(R.id.tvPlayerName);

        // Age Group
        ageGroupView = (CustomTextView) findViewById(R.id.tvAgeGroup);

        // Award
        awardView = (CustomTextView) findViewById(R.id.tvaward);

        // Notes
        notesEditText = (CustomEditText) findViewById(R.id.tvNotes);

        // Award Image
        awardImageButton = (AppCompatImageButton) findViewById(R.id.ibAward);

        // Next Player
        nextPlayerButton = (CustomButton) findViewById(R.id.btnNextPlayer);
        nextPlayerButton.setOnClickListener(this);

        // RecyclerView
        reportAdapter = new ChallengeReportAdapter(activity, reportItems);
        RecyclerView reportList = (RecyclerView) findViewById(R.id.rvPlayerReport);
        reportList.setLayoutManager(new LinearLayoutManager(activity));
        reportList.setAdapter(reportAdapter);
    }

    /**
     * Runs the clicked view's action once the pop animation ends, chosen by the view id that
     * onClick passed in.
     */
    private class PlayerInfoAnimationListener implements Animation.AnimationListener {

        private int viewId;

        PlayerInfoAnimationListener(int id) {
            viewId = id;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onAnimationEnd(Animation animation) {

            switch (viewId) {
                case R.id.ibBack:
                    onBackPressed();
                    break;

                case R.id.ibEditNotes:
                    showAddNotesDialog(notesEditText.getText().toString().trim());
                    break;

                case R.id.btnNextPlayer:
                    // playerId here is the next player worked out by the last successful response,
                    // so each tap advances through playerList.
                    loadPlayerInfo(playerId);
                    break;

                default:
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Dismissed first for every response, including failures and note saves.
        AppUtils.dismissDialog(activity, loadingDialog);
        if (response != null) {
            if (requestCode == 1) {
                if (response.success) {
                    JSONObject json = response.getJson();
                    if (json != null && json.has("Result")) {
                        JSONObject result = json.optJSONObject("Result");
                        reportItems.clear();
                        reportItems.addAll(response.parsePlayerScores(result));

                        // Player Name
                        playerNameView.setText(result.optString("Name"));

                        // Age Group
                        ageGroupView.setText(result.optString("AgeGroup"));


                        // optString turns a JSON null into the text "null", which hides the award
                        // row. A missing key gives an empty string, which still shows the row,
                        // with no image, through the default case.
                        if (result.optString("Award") != null && !result.optString("Award").equalsIgnoreCase("null")) {
                            findViewById(R.id.trAward).setVisibility(View.VISIBLE);
                            awardView.setText(result.optString("Award"));
                            // Only the exact, case-sensitive values Gold, Silver and Bronze get a
                            // medal image; any other award text is shown without one.
                            switch (result.optString("Award")) {
                                case "Gold":
                                    awardImageButton.setImageResource(R.drawable.ic_gold);
                                    break;

                                case "Silver":
                                    awardImageButton.setImageResource(R.drawable.ic_silver);
                                    break;

                                case "Bronze":
                                    awardImageButton.setImageResource(R.drawable.ic_bronze);
                                    break;

                                default:
                                    awardImageButton.setImageDrawable(null);
                                    break;
                            }

                        } else {
                            findViewById(R.id.trAward).setVisibility(View.GONE);
                        }

                        // Next Player
                        shownPlayerId = playerId;
                        String nextPlayerName = "";
                        // Finds the shown player in playerList and moves playerId to the one after
                        // it. Example with ids 5, 8, 9: showing 5 matches at index 0, so playerId
                        // becomes 8 and the button shows player 8's name. Showing 9 reaches the
                        // last index before any match, so the button is hidden and playerId stays
                        // 9. A player not in the list also reaches the last index and hides the
                        // button, and an empty list leaves the button as it was.
                        for (int i = 0; i < playerList.size(); i++) {
                            if (i == playerList.size() - 1) {
                                nextPlayerButton.setVisibility(View.GONE);
                            } else {
                                if (playerList.get(i).getPlayerId() == playerId) {
                                    nextPlayerName = playerList.get(i + 1).getName();
                                    playerId = playerList.get(i + 1).getPlayerId();
                                    break;
                                }
                            }
                        }

                        // The prefix "Next Player\n" is 12 characters, so offsets 0 to 12 get the
                        // regular font and 12 to the end, the player's name, get the bold font.
                        // Changing the prefix means changing the 12 as well.
                        SpannableString spannableString = new SpannableString("Next Player\n" + nextPlayerName);
                        spannableString.setSpan(new StyledTypefaceSpan("",
                                        Typeface.createFromAsset(activity.getAssets(), getString(R.string.app_font_regular))),
                                0,
                                12, 0);
                        spannableString.setSpan(new StyledTypefaceSpan("",
                                        Typeface.createFromAsset(activity.getAssets(), getString(R.string.app_font_bold))),
                                12,
                                spannableString.length(), 0);
                        nextPlayerButton.setText(spannableString);

                        // Notes
                        String notes = result.optString("Note");
                        // An empty or missing note hides the note field entirely.
                        if (StringUtils.isNotEmpty(notes)) {
                            notesEditText.setVisibility(View.VISIBLE);
                            notesEditText.setText(notes);

                        } else {
                            notesEditText.setVisibility(View.GONE);
                        }
                        reportAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (response.getMessage() != null) {
                        AppUtils.showToast(response.getMessage());
                        AppUtils.logError(response.getMessage());
                    }
                }
            } else if (requestCode == 2) {
                // Note saves only report the server's message, whether or not the save succeeded;
                // the on-screen note was already updated before the request went out.
                if (StringUtils.isNotEmpty(response.getMessage())) {
                    AppUtils.showToast(response.getMessage());
                    AppUtils.logError(response.getMessage());
                }
            }
        } else {
            AppUtils.showNetworkErrorToast();
        }

        // Runs after every response, so a failed load or a note save also rechecks whether there
        // are report rows to show.
        if (reportItems.size() > 0) {
            findViewById(R.id.llList).setVisibility(View.VISIBLE);
            findViewById(R.id.llNoList).setVisibility(View.GONE);

        } else {
            findViewById(R.id.llList).setVisibility(View.GONE);
            findViewById(R.id.llNoList).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the keyboard is only hidden when an EditText was
        // focused as the touch began.
        View v = getCurrentFocus();
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int[] scrCoords = new int[2];
                if (w != null) {
                    w.getLocationOnScreen(scrCoords);
                    // Converts the raw screen point into the focused view's parent coordinates so
                    // it can be compared with its edges. Example: a view with left 20 drawn at
                    // screen x 50, touched at raw x 40, gives x = 40 + 20 - 50 = 10, which is left
                    // of 20, so the touch is outside.
                    float x = ev.getRawX() + w.getLeft() - scrCoords[0];
                    float y = ev.getRawY() + w.getTop() - scrCoords[1];

                    // A finger lifted outside the focused field hides the keyboard and drops
                    // focus.
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                        AppUtils.hideKeyboard(activity);
                        v.clearFocus();
                    }
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Stays false if super threw before returning.
        return ret;
    }

    @Override
    public void onBackPressed() {
        // The back button and the missing-id case in onCreate both come through here, so both get
        // the slide-right transition.
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View view) {
        // One Animation serves every button; its listener is replaced on each click so that the
        // end callback knows which view was tapped.
        popupAnimation.setAnimationListener(new PlayerInfoAnimationListener(view.getId()));
        view.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_info);

        // Loading dialog
        loadingDialog = AppUtils.createProgressDialog(activity);

        // Animation
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        // Intent Data
        if (getIntent().hasExtra("List")) {
            // Reads the parcelable list extra again on each pass; the players keep the extra's
            // order.
            for (int i = 0; i < getIntent().getParcelableArrayListExtra("List").size(); i++) {
                Player player = (Player) getIntent().getParcelableArrayListExtra("List").get(i);
                playerList.add(player);
            }
        }

        if (getIntent().hasExtra("PlayerId")) {
            playerId = getIntent().getIntExtra("PlayerId", 0);
        }

        setupToolbar();
        setupViews();

        // Loading starts only after setupViews, because onResponse writes into the views found
        // there. Without a player id the screen closes at once.
        if (playerId != 0) {
            loadPlayerInfo(playerId);

        } else {
            AppUtils.showToast("Player info not found");
            onBackPressed();
        }
    }
}
