/*
 * Shows the third-level links under one second-level item received as the Model extra, in the same
 * layout as the second-level screen but bound to a WebLinkAdapter. onCreate reads the extra,
 * titles the toolbar from it and attaches an empty list. When the item is present, it fetches the
 * children by the item's second-level resource id. onResponse hides the progress dialog, then
 * refills the list on success or shows a toast. Back closes the screen once the popup animation
 * ends.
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
import com.tortatec.adapter.WebLinkAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.LinkItem;
import com.tortatec.model.NestedLinkItem;
import com.tortatec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubSubLinkResourcesActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    private Activity activity = this;
    private AppCompatDialog progressDialog;
    private Animation popupAnimation;

    /**
     * Handed to the adapter once; onResponse clears and refills this same object, so the adapter
     * is only notified, not replaced.
     */
    private List<NestedLinkItem> links = new ArrayList<>();
    private WebLinkAdapter adapter;

    private LinkItem model = null;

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
        adapter = new WebLinkAdapter(activity, links);

        rvLinkNResources.setLayoutManager(new LinearLayoutManager(activity));
        rvLinkNResources.setItemAnimator(new DefaultItemAnimator());
        rvLinkNResources.setAdapter(adapter);
    }

    private void loadLinks() {
        // Offline, the request is skipped before any progress dialog appears.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showInternetErrorToast();
            return;
        }

        AppUtils.showDialog(activity, progressDialog);
        // The id used here is the item's second-level resource id, not the link resource name used
        // for the title.
        String url = "https://app.example/Api/ThirdLinkResourcesById/" + model.getSecondLinkResourceId();
        // Request code 1 lets onResponse choose the third-level parser.
        new ApiClient(activity, this).getWithToken(1, url, new RequestParams());
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Hiding the dialog comes first so it closes whichever branch below runs.
        AppUtils.dismissDialog(activity, progressDialog);

        if (response != null) {
            if (response.success) {
                if (requestCode == 1) {
                    List<NestedLinkItem> list = response.parseThirdResources();
                    // A list with at least one entry replaces the current contents; for example,
                    // three parsed items leave exactly three rows, whatever was there before.
                    if (list != null && list.size() > 0) {
                        links.clear();
                        links.addAll(list);

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showToast("No Data Found");
                    }
                } else {
                    // The server's message is shown only when it is non-empty, both here and for
                    // failed responses.
                    if (!response.getMessage().equals(""))
                        AppUtils.showToast(response.getMessage());
                }
            } else {
                if (!response.getMessage().equals(""))
                    AppUtils.showToast(response.getMessage());
            }
        } else {
            // A missing response object is reported as a network error.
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
        popupAnimation.setAnimationListener(new SubSubLinkBackListener(view.getId()));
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
        // The adapter must exist before loadLinks starts the request, though onResponse still
        // checks it for null.
        setupRecyclerView();

        if (model != null)
            loadLinks();
    }

    private class SubSubLinkBackListener implements Animation.AnimationListener {

        private int buttonId;

        SubSubLinkBackListener(int buttonId) {
            this.buttonId = buttonId;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clicks on other views are ignored after the animation, since back is the only view
            // registered.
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
