/*
 * Club home screen: it lists the master challenges saved in AppDatabase, always followed by a
 * fixed resources entry, and keeps them in sync with the server. On creation and on refresh,
 * uploadScores sends any stored player scores as request 2. That reply, accepted or not, leads to
 * sendOfflineStatus as request 1, whose successful reply saves challenges through saveChallenges
 * and reloads the list. The progress dialog is shared along this chain: each step shows it only if
 * it is not already showing, and it is closed on the request 1 reply, on a null reply, or when
 * there is no network. Other taps open the club image full screen, settings or the club website,
 * each after the shared pop-up animation.
 */
package com.tortatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.adapter.HomeAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.database.AppDatabase;
import com.tortatec.model.MasterModel;
import com.tortatec.model.PlayerScore;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    private Activity activity = this;

    private AppCompatDialog progressDialog;

    /**
     * Wraps the challenges list object itself, so loadChallenges changes that list in place and
     * only has to notify.
     */
    private HomeAdapter challengeAdapter;

    /**
     * Never reassigned, because the adapter keeps a reference to this exact list.
     */
    private List<MasterModel> challenges = new ArrayList<>();

    private Animation popupAnimation;

    // region Methods

    private void openActivity(Class activityClass) {
        // The new screen is started first and then given the left-slide transition.
        startActivity(new Intent(activity, activityClass));
        AppUtils.applySlideLeftTransition(activity);
    }

    /**
     * Rebuilds the list from the database on every call. A made-up entry with id 0 that is not a
     * challenge is always added last, so the list is never empty: 3 stored challenges give 4 rows,
     * and none stored gives just the resources row.
     */
    private void loadChallenges() {
        AppDatabase db = new AppDatabase(HomeActivity.this);
        List<MasterModel> data = db.open().getMasterChallenges();
        challenges.clear();
        if (data != null && data.size() > 0) {
            challenges.addAll(data);
        }

        MasterModel linkNResources = new MasterModel();
        linkNResources.setId(0);
        linkNResources.setName(getString(R.string.CoachesHurler_Resources));
        linkNResources.setChallenge(false);
        challenges.add(linkNResources);

        // setupViews creates the adapter before its first call, so this check only matters if
        // loadChallenges ever runs earlier.
        if(challengeAdapter != null){
            challengeAdapter.notifyDataSetChanged();
        }

        // The database is closed only after its rows have been copied into challenges.
        db.close();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.txtToolbarTitle);
        setSupportActionBar(toolbar);

        title.setText(new UserSession().getClubName());
    }

    private void setupViews() {
        findViewById(R.id.ibBack).setVisibility(View.GONE);
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibRefresh).setVisibility(View.VISIBLE);
        findViewById(R.id.ibRefresh).setOnClickListener(this);

        findViewById(R.id.ivClub).setOnClickListener(this);
        findViewById(R.id.tvSettings).setOnClickListener(this);
        CustomTextView websiteLink = (CustomTextView) findViewById(R.id.tvWebsiteLink);
        // OR-ing in the underline flag keeps the paint flags the view already has.
        websiteLink.setPaintFlags(websiteLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        websiteLink.setOnClickListener(this);

        Picasso.with(activity).load(new UserSession().getImageUrl())
                .into((ImageView) findViewById(R.id.ivClub));


        RecyclerView rvChallenges = (RecyclerView) findViewById(R.id.rvChallenges);
        // The adapter must be attached before loadChallenges so its notify reaches the
        // RecyclerView.
        challengeAdapter = new HomeAdapter(activity, challenges);
        rvChallenges.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvChallenges.setItemAnimator(new DefaultItemAnimator());
        rvChallenges.setAdapter(challengeAdapter);

        loadChallenges();
        // Every creation of the screen starts the upload-then-status sync chain.
        uploadScores();
    }

    private void sendOfflineStatus(){
        if (AppUtils.isNetworkAvailable(activity)) {
            // The dialog may already be open from uploadScores, so it is shown only when it is not
            // showing, to avoid opening it twice.
            if (!progressDialog.isShowing()) {
                AppUtils.showDialog(activity, progressDialog);
            }
            RequestParams params = new RequestParams();

            // Sent as request code 1, with the session's coach id added to the path; onResponse
            // treats that code as the step that saves challenges.
            new ApiClient(activity, this).getWithToken(1, "https://api.example/Api/GoOffline/" + new UserSession().getCoachId(), params);
        }
        else {
            AppUtils.showInternetErrorToast();
            // Without a network the chain ends here, so any dialog left open by uploadScores is
            // closed.
            if (progressDialog.isShowing()) {
                AppUtils.dismissDialog(activity, progressDialog);
            }
        }
    }

    // Uploads locally stored scores first; the offline status is sent after the upload's reply,
    // or at once when none are stored
    private void uploadScores(){
        AppDatabase db = new AppDatabase(HomeActivity.this);
        List<PlayerScore> data = db.open().getPlayerScores();
        if (data != null && data.size() > 0) {
            // With stored scores but no network, nothing is sent, the dialog is closed, and the
            // offline status is not sent either.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!progressDialog.isShowing()) {
                    AppUtils.showDialog(activity, progressDialog);
                }
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                try {
                    // Each stored score becomes one object with its four values written as
                    // strings.
                    for (PlayerScore score : data) {
                        jsonObject = new JSONObject();
                        jsonObject.put("TaskId", "" + score.getTaskId());
                        jsonObject.put("PlayerId", "" + score.getPlayerId());
                        jsonObject.put("AgeGroupId", "" + score.getAgeGroupId());
                        jsonObject.put("Score", "" + score.getScore());
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestParams params = new RequestParams();
                // The whole array is sent as a single form field named "data".
                params.put("data", jsonArray.toString());

                new ApiClient(activity, this).postWithToken(2, "https://api.example/Api/RecordAllPlayerScore", params);
            }
            else {
                AppUtils.showInternetErrorToast();
                if (progressDialog.isShowing()) {
                    AppUtils.dismissDialog(activity, progressDialog);
                }
            }
        }
        else {
            // With no stored scores the upload step is skipped and the chain goes straight to the
            // offline status.
            sendOfflineStatus();
        }
        // Closed once the request has been started; the stored scores stay in the database until
        // the reply is handled.
        db.close();
    }

    /**
     * A new full-screen dialog is built on each call, with a transparent background, and shows the
     * session's club image. Tapping outside it or on the image layout closes it.
     */
    private void showImageDialog(){
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(R.layout.dialog_image);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        AppCompatImageView imageView = (AppCompatImageView) dialog.findViewById(R.id.imageView);
        Picasso.with(activity).load(new UserSession().getImageUrl())
                .into(imageView);

        View imageLayout = dialog.findViewById(R.id.rlImage);
        if (imageLayout != null) {
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The status-bar calls need API 21 or later, so older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();

                // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // finally change the color
                window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        }

        dialog.show();
    }

    // endregion

    // region Callbacks

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // A null reply for either request closes the dialog and shows the network toast, which
        // also ends the chain.
        if (response != null) {
            if (requestCode == 1) {
                AppUtils.dismissDialog(activity, progressDialog);
                // The list is reloaded only when the server reports success and saveChallenges
                // returns true; otherwise the current rows stay.
                if (response.success && response.saveChallenges()) {
                    loadChallenges();
                }
            }
            else if (requestCode == 2) {
                // Stored scores are deleted only once the server has accepted them.
                if (response.success) {
                    AppDatabase db = new AppDatabase(activity);
                    db.open().clearPlayerScores();
                    db.close();
                }
                // The offline status is sent whether or not the upload was accepted. The dialog
                // stays open because the chain goes on.
                sendOfflineStatus();
            }
        }
        else {
            AppUtils.dismissDialog(activity, progressDialog);
            AppUtils.showNetworkErrorToast();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View v) {
        // The click is only recorded here; its action waits until the shared animation ends.
        ClickAnimationListener listener = new ClickAnimationListener(v.getId());
        popupAnimation.setAnimationListener(listener);
        v.startAnimation(popupAnimation);
    }

    private class ClickAnimationListener implements Animation.AnimationListener {
        private int viewId;

        ClickAnimationListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (viewId){
                case R.id.ibRefresh:
                    // Refresh restarts the whole chain, so stored scores are uploaded again before
                    // challenges are fetched.
                    uploadScores();
                    break;

                case R.id.ivClub:
                    showImageDialog();
                    break;

                case R.id.tvSettings:
                    openActivity(SettingsActivity.class);
                    break;

                case R.id.tvWebsiteLink:
                    // ACTION_VIEW hands the link to whatever app on the device handles web
                    // addresses.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.club-site.example/"));
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // endregion

    // region Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // progressDialog must exist before setupViews, because uploadScores and sendOfflineStatus
        // read it straight away. Only this screen shows the refresh info text in the dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        progressDialog = AppUtils.createProgressDialog(activity);
        progressDialog.findViewById(R.id.tvRefreshInfo).setVisibility(View.VISIBLE);
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
        setupToolbar();
        setupViews();
    }

    // endregion
}
