/*
 * Signs a user in with email and password. Every click on the back, guest, sign-up and sign-in
 * views first plays one shared pop-up animation, and SignInAnimationListener acts on the clicked
 * view id only when that animation ends. Sign-in validates the trimmed fields and posts them with
 * request code 1. On success, onResponse stores the login flag, saves the user data from the
 * response and opens the home screen as a new task. dispatchTouchEvent hides the keyboard when a
 * touch ends outside the focused text field.
 */
package com.tortatec.activity.loginup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.PrefsHelper;
import com.tortatec.R;
import com.tortatec.activity.HomeActivity;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.util.AppUtils;

/**
 * Class responsible to perform login with user credentials.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback
{
	private Activity activity;
	private AppCompatDialog progressDialog;

	/**
	 * Reused by navigateToHome and by the guest and sign-up branches of the animation listener.
	 * Each of these replaces the previous intent.
	 */
	private Intent intent;
	/**
	 * One Animation for all clickable views. onClick attaches a new listener to it before each
	 * start.
	 */
	private Animation animation;

	private EditText emailField;
	private EditText passwordField;

	public SignInActivity()
	{
		activity = this;
	}

	/**
	 * Method responsible to initialize views
	 */
	private void setupViews()
	{
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnGuest).setOnClickListener(this);
		findViewById(R.id.tvNewSignUp).setOnClickListener(this);
		findViewById(R.id.btnSignIn).setOnClickListener(this);

		emailField = findViewById(R.id.etEmail);

		passwordField = findViewById(R.id.etPassword);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// && binds before ||, so this fires for an Enter key event or for the IME Done
				// action. It goes through performClick so the same animation and validation run as
				// for a tap.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
					findViewById(R.id.btnSignIn).performClick();
				}

				// Returning false lets the editor still apply its default handling of the action.
				return false;
			}
		});
	}

	/**
	 * Method responsible to navigate user to home screen.
	 */
	private void navigateToHome()
	{
		intent = new Intent(activity, HomeActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back from the
		// home screen cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		AppUtils.applySlideLeftTransition(activity);
	}

	/**
	 * Method responsible to validate inputs after user taps on "Log In" button
	 *
	 * @return return true if validation is correct otherwise false.
	 */
	private boolean validateInput()
	{
		// Checks stop at the first failing field, which gets focus and an error. A password of "
		// abc1234 " trims to 7 characters and fails the length check. submitLogin sends the same
		// trimmed values.
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.requestFocus();
			emailField.setError("Please enter email address");
			return false;
		} else if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
			emailField.requestFocus();
			emailField.setError("Please enter valid email address");
			return false;
		} else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.requestFocus();
			passwordField.setError("Please enter password");
			return false;
		} else if (passwordField.getText().toString().trim().length() < 8) {
			passwordField.requestFocus();
			passwordField.setError("Please enter atleast 8 character password");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Method responsible to submit request to server once login credentials are valid
	 */
	private void submitLogin()
	{
		// When offline, no request is created and only a toast is shown, so onResponse is not
		// reached for this attempt.
		if (AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showDialog(activity, progressDialog);

			RequestParams params = new RequestParams();
			params.put("Email", emailField.getText().toString().trim());
			params.put("Password", passwordField.getText().toString().trim());

			new ApiClient(activity, this)
					.post(1, "https://backend.example/Api/Login", params);
		} else {
			AppUtils.showInternetErrorToast();
		}
	}

	@Override
	public void onResponse(ApiResponse response, int responseCode)
	{
		// Dismiss progress dialog
		AppUtils.dismissDialog(activity, progressDialog);

		if (response != null) {
			// The server message is shown and logged for failures and successes alike.
			if (response.getMessage() != null) {
				// Show the server's message
				AppUtils.showToast(response.getMessage());
				AppUtils.logError(response.getMessage());
			}

			if (response.success && responseCode == 1)
			{
				// The flag is written before the user data is saved and before navigation finishes
				// this activity.
				PrefsHelper.putBoolean("IsUserLogin", true);

				// Save user information from the response
				response.saveUserInfo();

				// Navigate user to home screen
				navigateToHome();
			}
		} else {
			AppUtils.showNetworkErrorToast();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Focus is read before and after dispatch because the touch itself can move focus. The
		// outside-tap check only applies when an EditText had focus before the touch.
		View view = getCurrentFocus();
		boolean ret = false;
		try {
			ret = super.dispatchTouchEvent(event);
			if (view instanceof EditText) {
				View w = getCurrentFocus();
				int scrcoords[] = new int[2];
				if (w != null) {
					w.getLocationOnScreen(scrcoords);

					// Converts the raw screen position into the coordinates of w's parent so it
					// can be compared with w's bounds. With w on screen at x 100 and left 20, a
					// tap at raw x 90 gives 90 + 20 - 100 = 10, which is left of 20 and counts as
					// outside.
					float x = event.getRawX() + w.getLeft() - scrcoords[0];
					float y = event.getRawY() + w.getTop() - scrcoords[1];
					// Touch released outside the focused field: hide keyboard and drop focus
					if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
						AppUtils.hideKeyboard(this);
						view.clearFocus();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// If the exception comes from super.dispatchTouchEvent, ret stays false and the event
			// is reported as not handled.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onBackPressed()
	{
		finish();
		AppUtils.applySlideRightTransition(activity);
	}

	@Override
	public void onClick(View v)
	{
		// The real action waits for onAnimationEnd, so nothing happens until the animation
		// finishes.
		animation.setAnimationListener(new SignInAnimationListener(v.getId()));
		v.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);

		progressDialog = AppUtils.createProgressDialog(activity);

		// Loaded once with the application context and reused for every click.
		animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

		setupViews();
	}

	/**
	 * Inner class responsible having callback while any view is clicked.
	 */
	private class SignInAnimationListener implements Animation.AnimationListener
	{
		/**
		 * Id of the clicked view, stored at click time so onAnimationEnd knows which branch to
		 * run.
		 */
		private int viewId;

		SignInAnimationListener(int viewId)
		{
			this.viewId = viewId;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			switch (viewId) {
				case R.id.ibBack:
					onBackPressed();
					break;

				case R.id.btnSignIn:
					if (validateInput()) {
						submitLogin();
					}
					break;

				// Unlike navigateToHome, this branch does not finish this activity, so Back from
				// the guest or sign-up screen returns here.
				case R.id.btnGuest:
					intent = new Intent(activity, SignUpAsGuestActivity.class);
					startActivity(intent);
					AppUtils.applySlideLeftTransition(activity);
					break;

				case R.id.tvNewSignUp:
					intent = new Intent(activity, SignUpActivity.class);
					startActivity(intent);
					AppUtils.applySlideLeftTransition(activity);
					break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}
	}
}
