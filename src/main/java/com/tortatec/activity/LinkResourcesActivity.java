/*
 * Fetches the list of link resources from the server when the screen is created and shows it in a
 * RecyclerView through LinkResourcesAdapter, which wraps the resources list. The reply replaces
 * that list's contents in place; a failure shows the server's message or the network error toast.
 * The back button plays the shared pop-up animation and then finishes the screen with a slide
 * transition.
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
import com.tortatec.adapter.LinkResourcesAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.LinkResource;
import com.tortatec.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkResourcesActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    private Activity activity = this;

    private AppCompatDialog progressDialog;

    private LinkResourcesAdapter linkAdapter;

    /**
     * Shared with the adapter, so it is cleared and refilled, never reassigned.
     */
    private List<LinkResource> resources = new ArrayList<>();

    private Animation popupAnimation;

    // region Methods

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.txtToolbarTitle);
        setSupportActionBar(toolbar);
        title.setText(R.string.LinkResources);
    }

    private void initViews() {
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibBack).setOnClickListener(this);
        RecyclerView rvLinksResources = (RecyclerView) findViewById(R.id.rvLinkNResources);
        // The adapter is created around the empty list before loading, so the reply only has to
        // refill it and notify.
        linkAdapter = new LinkResourcesAdapter(activity, resources);
        rvLinksResources.setLayoutManager(new LinearLayoutManager(activity));
        rvLinksResources.setItemAnimator(new DefaultItemAnimator());
        rvLinksResources.setAdapter(linkAdapter);

        // Runs only once, from onCreate; the screen has no refresh control.
        loadResources();
    }

    private void loadResources() {
        // Without a network only a toast is shown and the list stays empty.
        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, progressDialog);
            RequestParams params = new RequestParams();

            new ApiClient(activity, this).getWithToken(1, "https://api.example/Api/FirstLinkResources", params);
        }
        else {
            AppUtils.showInternetErrorToast();
        }
    }

    // endregion

    // region Callbacks

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Dismissed first for every reply, including a null one.
        AppUtils.dismissDialog(activity, progressDialog);

        if (response != null) {
            // On success with request code 1 the list is cleared and refilled; a null or empty
            // result leaves it empty, and the adapter is still told to redraw. A reply that failed
            // or used another code only shows its message, and only when the message is non-empty.
            if(response.success){
                if (requestCode == 1) {
                    List<LinkResource> list = response.parseResources();
                    resources.clear();

                    if (list != null && list.size() > 0) {
                        resources.addAll(list);
                    }

                    if(linkAdapter != null){
                        linkAdapter.notifyDataSetChanged();
                    }
                }
                else if (response.getMessage() != null && !response.getMessage().equals("")) {
                    AppUtils.showToast(response.getMessage());
                }
            }
            else if (response.getMessage() != null && !response.getMessage().equals("")) {
                AppUtils.showToast(response.getMessage());
            }
        }
        else {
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
        // The click is only recorded here; its action waits until the animation ends.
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
            // The back button is the only view wired to this listener, so every other id falls
            // through.
            switch (viewId){
                case R.id.ibBack:
                    onBackPressed();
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
        // The layout, dialog and animation must all exist before initViews, because it starts the
        // request that shows the dialog and wires the click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_resources);

        progressDialog = AppUtils.createProgressDialog(activity);
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
        setupToolbar();
        initViews();
    }

    // endregion
}
