/*
 * Collects name, club name, email and password to request account access. Clicks on back and the
 * sign-up button play a shared pop-up animation, and SignUpAnimationListener acts when it ends.
 * Back closes the screen, while sign-up validates the trimmed fields and posts them with request
 * code 1. onResponse shows any server message and, on success, starts SignInActivity as the root
 * of a new task. dispatchTouchEvent drops focus and hides the keyboard for touches that end
 * outside the focused field.
 */
package com.tortatec.activity.loginup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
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
import com.tortatec.R;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomEditText;

/**
 * Class responsible to submit an account access request.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback
{
	private Activity activity;
	private AppCompatDialog progressDialog;

	/**
	 * Shared by both clickable views. Each click sets a new listener on it before starting it.
	 */
	private Animation animation;

	//region Member variables
	private CustomEditText nameField;
	/**
	 * Read only through validateInput and submitRequest, and trimmed in both places, so the
	 * checked values are the sent values.
	 */
	private CustomEditText clubField;
	private CustomEditText emailField;
	private CustomEditText passwordField;
	//endregion

	public SignUpActivity()
	{
		activity = this;
	}

	/**
	 * Method reponsible to initialize toolbar
	 */
	private void initToolbar()
	{
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
		toolbarTitle.setText(R.string.Request_Access);
	}

	/**
	 * Method responsible to initialize views.
	 */
	private void initViews()
	{
		// The add button is hidden on this screen, while back is routed through onClick and the
		// click animation.
		findViewById(R.id.ibAdd).setVisibility(View.GONE);
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnSignup).setOnClickListener(this);

		nameField = findViewById(R.id.etUserName);
		clubField = findViewById(R.id.etClub);
		emailField = findViewById(R.id.etEmail);

		passwordField = findViewById(R.id.etPassword);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds before ||, so an Enter key event or the IME Done action presses the
				// sign-up button. That runs the same animation and validation as a tap. Returning
				// false keeps the editor's default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
					findViewById(R.id.btnSignup).performClick();
				}

				return false;
			}
		});
	}

	/**
	 * Method responsible to validate inputs after user taps on the sign up button
	 *
	 * @return return true if validation is correct otherwise false.
	 */
	private boolean validateInput()
	{
		// Fields are checked top to bottom, and the first failure stops the check and focuses that
		// field with its error. For example, an empty club name is reported even if the email is
		// also invalid. A password of "1234567" (7 characters after trimming) fails the length
		// check.
		if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
			nameField.requestFocus();
			nameField.setError("Please enter name");
			return false;
		} else if (TextUtils.isEmpty(clubField.getText().toString().trim())) {
			clubField.requestFocus();
			clubField.setError("Please enter club name");
			return false;
		} else if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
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
	 * Method responsible to navigate user back to sign in screen.
	 */
	private void navigateToSignIn()
	{
		Intent i = new Intent(activity, SignInActivity.class);
		// Clearing the task leaves a fresh SignInActivity as the only activity in it, so Back
		// cannot reach this form again.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		AppUtils.applySlideLeftTransition(activity);
		finish();
	}

	/**
	 * Method responsible to submit request for account creation.
	 */
	private void submitRequest()
	{
		// When offline, no request is sent, the progress dialog is not shown and onResponse is not
		// reached for this attempt.
		if (AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showDialog(activity, progressDialog);

			RequestParams params = new RequestParams();
			// Keys are Name, ClubName, Email and Password. Their values are the same trimmed
			// strings that validateInput accepted.
			params.put("Name", nameField.getText().toString().trim());
			params.put("ClubName", clubField.getText().toString().trim());
			params.put("Email", emailField.getText().toString().trim());
			params.put("Password", passwordField.getText().toString().trim());

			// onResponse tests for request code 1 before treating a result as this request's
			// success.
			new ApiClient(activity, this)
					.post(1, "https://backend.example/Api/RequestAccess", params);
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
			// Shown and logged whether or not the request succeeded.
			if (response.getMessage() != null) {
				// Show the server's message
				AppUtils.showToast(response.getMessage());
				AppUtils.logError(response.getMessage());
			}

			// A failed result leaves the form filled, so the user can correct it and submit again.
			if (response.success && responseCode == 1) {
				navigateToSignIn();
			}
		} else {
			AppUtils.showNetworkErrorToast();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Captured before dispatch; if the focused view was not an EditText, the keyboard and
		// focus are left alone.
		View view = getCurrentFocus();
		boolean ret = false;
		try {
			ret = super.dispatchTouchEvent(event);
			if (view instanceof EditText) {
				View w = getCurrentFocus();
				int scrcoords[] = new int[2];
				if (w != null) {
					w.getLocationOnScreen(scrcoords);

					// Maps raw screen coordinates into the coordinates of w's parent. With w at
					// screen y 300 and top 40, a release at raw y 250 gives 250 + 40 - 300 = -10,
					// which is above top 40, so the field loses focus.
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
			// The exception is printed and not rethrown. If it came from super.dispatchTouchEvent,
			// ret stays false.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onBackPressed()
	{
		// Closes the screen with a right slide. The animation listener's back branch also calls
		// this method.
		finish();
		AppUtils.applySlideRightTransition(activity);
	}

	@Override
	public void onClick(View v)
	{
		// Runs for both registered views. The real action waits for onAnimationEnd with this view
		// id.
		animation.setAnimationListener(new SignUpAnimationListener(v.getId()));
		v.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		progressDialog = AppUtils.createProgressDialog(activity);

		// Loaded once with the application context and reused for every click.
		animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

		initToolbar();
		initViews();
	}

	/**
	 * Inner class responsible having callback while any view is clicked.
	 */
	private class SignUpAnimationListener implements Animation.AnimationListener
	{
		private int viewId;

		SignUpAnimationListener(int viewId)
		{
			this.viewId = viewId;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Only back and sign-up reach here, since only those two views register this activity
			// as their click listener.
			switch (viewId) {
				case R.id.ibBack:
					onBackPressed();
					break;

				case R.id.btnSignup:
					if (validateInput()) {
						submitRequest();
					}
					break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}
}
