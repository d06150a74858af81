/*
 * Shows the second-level link resources under one parent resource passed as the Model extra.
 * onCreate sets the toolbar title and binds an empty list to a ResourceLinkAdapter. When a model
 * was given, it then requests the children from the API with the stored token. The ApiClient
 * reports back through onResponse, which dismisses the progress dialog and either refills the list
 * or shows a toast. The back button closes the screen after the popup animation.
 */
package com.tortatec.activity;

import android.app.Activity;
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
import com.tortatec.adapter.ResourceLinkAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.LinkItem;
import com.tortatec.model.LinkResource;
import com.tortatec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubLinkResourcesActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    private Activity activity = this;
    private AppCompatDialog progressDialog;
    private Animation popupAnimation;

    /**
     * Passed to the adapter once in setupRecyclerView; onResponse refills this same list object
     * instead of assigning a new one, then notifies the adapter.
     */
    private List<LinkItem> links = new ArrayList<>();
    private ResourceLinkAdapter adapter;

    private LinkResource model = null;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (model != null) {
            TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
            txtToolbarTitle.setText(model.getLinkResourceName());
        }
    }

    private void setupRecyclerView() {
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibBack).setOnClickListener(this);

        RecyclerView rvLinkNResources = (RecyclerView) findViewById(R.id.rvLinkNResources);
        adapter = new ResourceLinkAdapter(activity, links);

        rvLinkNResources.setLayoutManager(new LinearLayoutManager(activity));
        rvLinkNResources.setItemAnimator(new DefaultItemAnimator());
        rvLinkNResources.setAdapter(adapter);
    }

    private void loadLinks() {
        // Without a connection no dialog is shown and no request is made, so the list stays empty.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showInternetErrorToast();
            return;
        }

        AppUtils.showDialog(activity, progressDialog);
        // The parent's id is appended as the last path segment; model must be non-null, which
        // onCreate checks before calling.
        String url = "https://app.example/Api/SecondLinkResourcesById/" + model.getLinkResourceId();
        // Request code 1 tags this request so onResponse can pick the matching parser.
        new ApiClient(activity, this).getWithToken(1, url, new RequestParams());
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Dismissed first so that every outcome below, including an error, hides the progress
        // dialog.
        AppUtils.dismissDialog(activity, progressDialog);

        if (response != null) {
            if (response.success) {
                if (requestCode == 1) {
                    List<LinkItem> list = response.parseSecondResources();
                    // An empty or missing list keeps whatever was shown before and only shows a
                    // toast.
                    if (list != null && list.size() > 0) {
                        links.clear();
                        links.addAll(list);

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showToast("No Data Found");
                    }
                } else {
                    // Successful responses to any other request code only show the server's
                    // message, and an empty message shows nothing; failed responses below are
                    // handled the same way.
                    if (!response.getMessage().equals(""))
                        AppUtils.showToast(response.getMessage());
                }
            } else {
                if (!response.getMessage().equals(""))
                    AppUtils.showToast(response.getMessage());
            }
        } else {
            // A null response is treated as a network failure.
            AppUtils.showNetworkErrorToast();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View view) {
        popupAnimation.setAnimationListener(new SubLinkBackListener(view.getId()));
        view.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_link_resources);

        this.progressDialog = AppUtils.createProgressDialog(activity);
        this.popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        if (getIntent().hasExtra("Model")) {
            model = getIntent().getParcelableExtra("Model");
        }

        setupToolbar();
        // setupRecyclerView runs before loadLinks so the adapter exists when the response arrives;
        // without a Model extra nothing is requested and the list stays empty.
        setupRecyclerView();

        if (model != null)
            loadLinks();
    }

    private class SubLinkBackListener implements Animation.AnimationListener {

        private int buttonId;

        SubLinkBackListener(int buttonId) {
            this.buttonId = buttonId;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the back button is wired to this listener, so other ids do nothing.
            if (buttonId == R.id.ibBack) {
                onBackPressed();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
