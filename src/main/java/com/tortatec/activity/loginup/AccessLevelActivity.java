/*
 * Shows a list of access levels fetched from the server. onCreate builds the progress dialog,
 * toolbar and RecyclerView. onResume starts a GET request only while the list is empty. onResponse
 * handles the result for request code 1, refills the list handed to the adapter and refreshes it.
 * The list, adapter and progress dialog are fields shared between these steps, so onCreate has to
 * run before any response is handled.
 */
package com.tortatec.activity.loginup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.adapter.AccessLevelAdapter;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.AccessLevel;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible to display the access levels to choose from.
 */
public class AccessLevelActivity extends AppCompatActivity implements ResponseCallback
{
	private Activity activity;
	private AppCompatDialog progressDialog;

	/**
	 * Created once in the constructor and given to the adapter. Afterwards it is only cleared and
	 * refilled, never reassigned, so the adapter and this activity keep the same instance.
	 */
	private List<AccessLevel> accessLevels;
	private AccessLevelAdapter adapter;

	public AccessLevelActivity()
	{
		activity = this;
		accessLevels = new ArrayList<>();
	}

	/**
	 * Method responsible to initialize toolbar
	 */
	private void initToolbar()
	{
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		CustomTextView toolbarTitle = findViewById(R.id.txtToolbarTitle);
		toolbarTitle.setText(R.string.Please_select_access_level);
	}

	/**
	 * Method responsible to initialize recycler view
	 */
	private void initRecyclerView()
	{
		// Hide the back and add buttons, then set up the RecyclerView
		findViewById(R.id.ibBack).setVisibility(View.GONE);
		findViewById(R.id.ibAdd).setVisibility(View.GONE);

		adapter = new AccessLevelAdapter(activity, accessLevels);

		RecyclerView rvAccessLevel = findViewById(R.id.rvAccessLevel);
		rvAccessLevel.setLayoutManager(new LinearLayoutManager(activity));
		rvAccessLevel.setItemAnimator(new DefaultItemAnimator());
		rvAccessLevel.setAdapter(adapter);
	}

	/**
	 * Method responsible to load access levels from server.
	 */
	private void loadAccessLevels()
	{
		if (AppUtils.isNetworkAvailable(activity)) {
			// Uses the dialog built in onCreate, which runs before onResume calls this method.
			AppUtils.showDialog(activity, progressDialog);
			ApiClient apiClient = new ApiClient(activity, this);
			apiClient.get(1, "https://backend.example/Api/AccessLevels", new RequestParams());
		} else {
			AppUtils.showNoInternetDialog(activity, true);
		}
	}

	@Override
	public void onResponse(ApiResponse response, int responseCode) {
		// Dismiss progress dialog
		AppUtils.dismissDialog(activity, progressDialog);

		if (response != null) {
			// Request code 1 matches the one passed to get in loadAccessLevels. A response without
			// success changes nothing on screen.
			if (response.success && responseCode == 1) {
				List<AccessLevel> parsedItems = response.parseLevels();

				// A null or empty parse keeps what was shown before; for example, a reply with
				// zero items leaves the previous list in place.
				if (parsedItems != null && parsedItems.size() > 0) {
					if (accessLevels.size() > 0) {
						accessLevels.clear();
					}

					accessLevels.addAll(parsedItems);
				}

				// Runs even when nothing was added, so the adapter re-reads the list after every
				// successful response.
				adapter.notifyDataSetChanged();
			}
		} else {
			AppUtils.showNetworkErrorToast();
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		AppUtils.applySlideRightTransition(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_level);

		progressDialog = AppUtils.createProgressDialog(activity);

		initToolbar();
		initRecyclerView();
	}

	@Override
	protected void onResume() {
		// The list lives as long as the activity, so returning here after a successful load does
		// not fetch again. An empty result makes every resume retry the request.
		if (accessLevels == null || accessLevels.size() <= 0) {
			loadAccessLevels();
		}

		super.onResume();
	}
}
