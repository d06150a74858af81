/*
 * Shows the sub-levels of one access level passed in the launching intent, fetching them from the
 * server each time the screen resumes and listing them in a RecyclerView. onCreate reads the
 * AccessLevel extra, builds the progress dialog and the press animation, then sets up the toolbar
 * and the list. onResume starts the request, and onResponse, called back by ApiClient with request
 * code 1, refills the subAccessLevels list that the adapter was built on. Back and Skip presses
 * first play the animation, and ClickAnimationListener acts only once it ends.
 */
package com.tortatec.activity.loginup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.adapter.SubAccessLevelAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.SubAccessLevel;
import com.tortatec.model.AccessLevel;
import com.tortatec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubAccessLevelActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    private Activity activity = this;

    private SubAccessLevelAdapter adapter;

    /**
     * Stays null when the intent has no "Model" extra; then the title is left as laid out and no
     * request is ever made.
     */
    private AccessLevel accessLevel = null;

    private AppCompatDialog progressDialog;

    /**
     * This same list instance is handed to the adapter in setupViews, so onResponse must change it
     * in place with clear and addAll rather than assign a new list, or the adapter would keep
     * showing the old one.
     */
    private List<SubAccessLevel> subAccessLevels = new ArrayList<>();

    private void setupToolbar() {

         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (accessLevel != null) {
            TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
            txtToolbarTitle.setText(accessLevel.getLevelName());
        }
    }

    private void setupViews() {
        // The shared toolbar layout carries both an add button and a skip label; this screen hides
        // the first and shows the second.
        findViewById(R.id.ibAdd).setVisibility(View.GONE);

        findViewById(R.id.txtToolbarSkip).setVisibility(View.VISIBLE);
        findViewById(R.id.txtToolbarSkip).setOnClickListener(this);

        findViewById(R.id.ibBack).setOnClickListener(this);

        RecyclerView rvAccessLevel = (RecyclerView) findViewById(R.id.rvAccessLevel);
        adapter = new SubAccessLevelAdapter(activity, subAccessLevels);

        rvAccessLevel.setLayoutManager(new LinearLayoutManager(activity));
        rvAccessLevel.setItemAnimator(new DefaultItemAnimator());
        rvAccessLevel.setAdapter(adapter);
    }

    private void loadSubAccessLevels() {

        // Without a network the request is skipped and the no-internet dialog is shown instead,
        // leaving the current list as it was.
        if (AppUtils.isNetworkAvailable(activity)) {

            AppUtils.showDialog(activity, progressDialog);

            ApiClient client = new ApiClient(activity, this);
            // Request code 1 is the tag onResponse checks to recognise this call; accessLevel must
            // be non-null here, which onResume ensures before calling.
            client.get(1, "http://app.example/Api/SubAccessLevels/" + accessLevel.getLevelId(), new RequestParams());

        } else {
            AppUtils.showNoInternetDialog(activity, true);
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {

        // The dialog is dismissed first so it closes on every outcome: success, server message or
        // null response.
        AppUtils.dismissDialog(activity, progressDialog);

        if (response != null) {
            if (response.success) {
                if (requestCode == 1) {
                    List<SubAccessLevel> items = response.parseSubLevels();
                    // A null or empty result leaves the earlier rows in place; only a non-empty
                    // result replaces them, though the adapter is notified either way.
                    if (items != null && items.size() > 0) {
                        if (subAccessLevels.size() > 0) {
                            subAccessLevels.clear();
                        }
                        subAccessLevels.addAll(items);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (response.getMessage() != null) {
                AppUtils.showToast(response.getMessage());
            }
        } else {
            AppUtils.showNetworkErrorToast();
        }
    }

    /**
     * Loaded once in onCreate and shared by every clickable view; onClick sets a new listener
     * carrying the pressed view's id before each start.
     */
    private Animation popupAnimation;

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View v) {
        popupAnimation.setAnimationListener(new ClickAnimationListener(v.getId()));
        v.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_access_level);


        progressDialog = AppUtils.createProgressDialog(activity);
        // Created before setupViews registers the click listeners, so onClick always finds the
        // animation loaded.
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        if (getIntent().hasExtra("Model")) {
            accessLevel = getIntent().getParcelableExtra("Model");
        }

        setupToolbar();
        setupViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list when the user returns to this screen; it is
        // skipped when no access level was passed.
        if (accessLevel != null) {
            loadSubAccessLevels();
        }
        super.onResume();
    }

    /**
     * Holds the id of the pressed view and runs its action only after the press animation ends, so
     * the feedback is seen before the screen changes.
     */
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
            switch (viewId) {
                case R.id.ibBack:
                    onBackPressed();
                    break;

                case R.id.txtToolbarSkip:

                    // Skip starts sign-in as the root of a fresh task, clearing the task below it,
                    // and finishAffinity also closes this activity and those of the same affinity
                    // beneath it.
                    startActivity(new Intent(activity, SignInActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finishAffinity();
                    AppUtils.applySlideLeftTransition(activity);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
