package com.tortatec.activity.loginup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.PrefsHelper;
import com.tortatec.R;
import com.tortatec.activity.HomeActivity;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.callback.StringCallback;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomEditText;

import java.util.Calendar;

/**
 * Class responsible to perform login by taking some guest details.
 */
public class SignUpAsGuestActivity extends AppCompatActivity implements View.OnClickListener, StringCallback, ResponseCallback
{
	private Activity activity;
	private AppCompatDialog progressDialog;

	private Animation animation;

	private CustomEditText nameField;
	private CustomEditText dobField;
	private CustomEditText emailField;
	private CustomEditText passwordField;

	/**
	 * Static so the static DatePickerFragment, which holds no reference to the activity, can reach
	 * this screen. onCreate sets it to the most recently created instance, and that instance
	 * receives every picked date; onDestroy clears it.
	 */
	private static StringCallback dateListener;

	public SignUpAsGuestActivity() {
		activity = this;
	}

	/**
	 * Method responsible to initialize toolbar
	 */
	private void initToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
		toolbarTitle.setText(R.string.Guest_Hurler);
	}

	/**
	 * Method responsible to initialize views.
	 */
	private void initViews() {
		findViewById(R.id.ibAdd).setVisibility(View.GONE);
		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.btnLoginAsaGuest).setOnClickListener(this);

		nameField = findViewById(R.id.etUserName);

		emailField = findViewById(R.id.etEmail);

		passwordField = findViewById(R.id.etPassword);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		dobField = findViewById(R.id.etDOB);
		// Tapping the field opens the date picker (see onClick), which fills the text through
		// onStringResult.
		dobField.setOnClickListener(this);

		// Enter or IME Done triggers the guest button, so validation and the click animation run
		// as for a tap. Returning false keeps the editor's default handling.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Evaluated as (event present and Enter) or Done, since && binds tighter than ||.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
					findViewById(R.id.btnLoginAsaGuest).performClick();
				}

				return false;
			}
		});

	}

	/**
	 * Method responsible to validate inputs after user taps on "Log In" button
	 *
	 * @return return true if validation is correct otherwise false.
	 */
	private boolean validateInput() {
		// Checks run in order: name, date of birth, email, email format, password, length. Only
		// the first failure is reported and focused. The date is checked only for being non-empty.
		if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
			nameField.requestFocus();
			nameField.setError("Please enter name");
			return false;
		} else if (TextUtils.isEmpty(dobField.getText().toString().trim())) {
			dobField.requestFocus();
			dobField.setError("Please enter date of birth");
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
	 * Method responsible to navigate user to home screen
	 */
	private void navigateToHome() {
		Intent i = new Intent(activity, HomeActivity.class);
		// Clearing the task leaves home as the only screen, so back cannot reach the guest form.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		AppUtils.applySlideLeftTransition(activity);
		finish();
	}

	/**
	 * Method responsible to submit request with user valid input value
	 */
	private void submitGuestLogin()
	{
		if (AppUtils.isNetworkAvailable(activity)) {
			AppUtils.showDialog(activity, progressDialog);

			RequestParams params = new RequestParams();
			params.put("Name", nameField.getText().toString().trim());
			// Sent in the dd/MM/yyyy text written by sendFormattedDate.
			params.put("BDate", dobField.getText().toString().trim());
			params.put("Email", emailField.getText().toString().trim());
			params.put("Password", passwordField.getText().toString().trim());

			new ApiClient(activity, this)
					.post(1, "https://backend.example/Api/GuestLogin", params);
		} else {
			AppUtils.showInternetErrorToast();
		}
	}

	@Override
	public void onResponse(ApiResponse response, int responseCode) {
		// Dismiss progress dialog
		AppUtils.dismissDialog(activity, progressDialog);

		if (response != null) {
			if (response.getMessage() != null) {
				// Show the server's message
				AppUtils.showToast(response.getMessage());
				AppUtils.logError(response.getMessage());
			}

			// Code 1 is the request code used in submitGuestLogin. The flag and user info are
			// saved before leaving, and the server message is shown either way.
			if (response.success && responseCode == 1) {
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
	public void onStringResult(String formattedDate) {
		// This callback is coming from DatePickerFragment with formatted date needed for UI and API both based on user selected date
		dobField.setText(formattedDate);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch so only touches that begin on a focused EditText are
		// handled, and read again since dispatch may move it.
		View view = getCurrentFocus();
		boolean ret = false;
		try {
			ret = super.dispatchTouchEvent(event);
			if (view instanceof EditText) {
				View w = getCurrentFocus();
				int scrcoords[] = new int[2];
				if (w != null) {
					w.getLocationOnScreen(scrcoords);

					// Converts raw screen coordinates into the parent's space of the focused
					// field. For example, left 20 in parent, 100 on screen, raw 150 gives x = 70.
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
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		finish();
		AppUtils.applySlideRightTransition(activity);
	}

	@Override
	public void onClick(View v) {
		// Only the guest button and back play the click animation. The DOB field opens the picker
		// at once.
		switch (v.getId()) {
			case R.id.btnLoginAsaGuest:
			case R.id.ibBack:
				// Play the click animation; the listener acts when it ends
				animation.setAnimationListener(new SignUpAsGuestAnimationListener(v.getId()));
				v.startAnimation(animation);
				break;

			case R.id.etDOB:
				// DatePickerFragment is public static so the framework can recreate it. It reports
				// back through the static dateListener.
				DialogFragment datePickerFragment = new DatePickerFragment();
				datePickerFragment.show(getFragmentManager(), "DatePicker");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_as_guest);

		progressDialog = AppUtils.createProgressDialog(activity);

		// Set here so that any picker opened from this screen reports to this instance.
		dateListener = this;

		animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

		initToolbar();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dateListener = null;
	}

	/**
	 * Inner class responsible having callback while any view is clicked.
	 */
	private class SignUpAsGuestAnimationListener implements Animation.AnimationListener {
		private int viewId;

		SignUpAsGuestAnimationListener(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switch (viewId) {
				case R.id.ibBack:
					onBackPressed();
					break;

				case R.id.btnLoginAsaGuest:
					if (validateInput()) {
						submitGuestLogin();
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

	/**
	 * Inner static class responsible to perform date selection.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Start ten years back and allow no date after today
			Calendar calendar = Calendar.getInstance();
			// The picker opens ten years before today, and setMaxDate below rules out dates after
			// now.
			calendar.add(Calendar.YEAR, -10);

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialogue = new DatePickerDialog(getActivity(), this, year, month, day);
			dialogue.getDatePicker().setMaxDate(System.currentTimeMillis());

			return dialogue;
		}

		/**
		 * Call back while user taps on submit button after date is selected.
		 *
		 * @param view user selected date pickerdialog view reference
		 * @param year user selected year
		 * @param month user selected month
		 * @param day user selected day or date
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are 0-based (0 is January), so +1 gives the calendar month that is
			// both displayed and sent.
			sendFormattedDate(year, month+1, day);
		}

		/**
		 * Method responsible to return formatted date needed by both UI and API
		 *
		 * @param year user selected year
		 * @param month user selected month
		 * @param day user selected day or date
		 */
		public void sendFormattedDate(int year, int month, int day) {
			// Pads a one-digit day or month to two digits: day 5 becomes "05" and month 11 stays
			// "11", giving dd/MM/yyyy.
			String dayString = String.valueOf(day).length() == 1 ? ("0" + day) : (day+"");
			String monthString = String.valueOf(month).length() == 1 ? ("0" + month) : (month+"");

			String formattedDate = dayString + "/" + monthString + "/" + year;
			// Delivered to whichever activity last assigned dateListener in onCreate.
			dateListener.onStringResult(formattedDate);
		}
	}
}
