/*
 * Collects a new player's name and date of birth and posts them to the server for the coach in the
 * current session. A tap on the add or back button first plays a shared popup animation, and
 * ButtonAnimationListener runs the real action when it ends. For the add button that means
 * validating the fields, showing a progress dialog and sending the request, and onResponse later
 * closes the dialog and finishes on success. The date comes from the static DatePickerFragment,
 * which reaches this screen only through the static dobListener set in onCreate.
 */
package com.tortatec.activity;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.callback.StringCallback;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomEditText;

import java.util.Calendar;

public class AddPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, StringCallback, ResponseCallback {

    /**
     * Held as a field so inner listeners and AppUtils calls can pass this screen as a Context and
     * Activity.
     */
    private Activity activity = AddPlayerActivity.this;
    /**
     * Created once in onCreate, shown by submitPlayer and dismissed by onResponse, whatever the
     * outcome.
     */
    private AppCompatDialog progressDialog;

    private CustomEditText playerNameInput, dobInput;
    /**
     * One animation is shared by both buttons, and onClick swaps its listener before each start.
     */
    private Animation popupAnimation;

    /**
     * This is static so the static DatePickerFragment can hand back the chosen date. onCreate sets
     * it, so it points at the most recently created instance, and onDestroy clears it.
     */
    private static StringCallback dobListener;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(R.string.Add_Player);
    }

    /**
     * The add icon in the shared toolbar layout is hidden because this screen has nothing to add.
     */
    private void initViews() {
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.btnAddPlayer).setOnClickListener(this);

        playerNameInput = (CustomEditText) findViewById(R.id.etPlayerName);
        dobInput = (CustomEditText) findViewById(R.id.etDOB);
        // Tapping the DOB field opens the date picker; the field is then filled only through
        // onStringResult.
        dobInput.setOnClickListener(this);
    }

    /**
     * Checks the name first and then the DOB, and focuses and flags only the first empty one, so
     * one tap shows one error. Text that is all whitespace counts as empty.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(playerNameInput.getText().toString().trim())) {
            playerNameInput.requestFocus();
            playerNameInput.setError("Please enter player name");
        } else if (TextUtils.isEmpty(dobInput.getText().toString().trim())) {
            dobInput.requestFocus();
            dobInput.setError("Please enter date of birth");
        } else {
            return true;
        }
        return false;
    }

    /**
     * With no network it only shows a toast and sends nothing, so the progress dialog is never
     * shown. Otherwise the request is sent with id 1, which onResponse checks to recognise this
     * call.
     */
    private void submitPlayer() {
        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, progressDialog);
            RequestParams params = new RequestParams();
            params.put("Name", playerNameInput.getText().toString().trim());
            params.put("CoachId", String.valueOf(new UserSession().getCoachId()));
            // The birth date is sent as shown in the field, in the day/month/year form that
            // DatePickerFragment.formatDate builds.
            params.put("BirthDate", dobInput.getText().toString().trim());
            new ApiClient(activity, this).postWithToken(
                    1, "https://sportsapp.example/Api/AddPlayer", params);
        } else {
            AppUtils.showInternetErrorToast();
        }
    }

    @Override
    public void onResponse(ApiResponse response, int event) {
        // The dialog is dismissed first so it closes on success, failure and a null response
        // alike.
        AppUtils.dismissDialog(activity, progressDialog);
        if (response != null) {
            if (response.success && event == 1) {
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "");
                // Result code 1 with an empty MESSAGE extra tells the calling screen a player was
                // added.
                setResult(1, intent);
                onBackPressed();
            }
            // The server message is logged and toasted on failure and also on success, after the
            // screen has started to finish.
            if (response.getMessage() != null) {
                AppUtils.logError(response.getMessage());
                AppUtils.showToast(response.getMessage());
            }
        } else {
            AppUtils.showNetworkErrorToast();
        }
    }

    @Override
    public void onStringResult(String str) {
        // Called by DatePickerFragment through dobListener with the already formatted date.
        dobInput.setText(str);
    }

    /**
     * Hides the keyboard and clears focus when a touch is released outside the EditText that had
     * focus. The event is dispatched first, so a tap on another field moves focus normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText) {
                View currentFocus = getCurrentFocus();
                int[] scrcoords = new int[2];
                if (currentFocus != null) {
                    currentFocus.getLocationOnScreen(scrcoords);
                    // Converting the raw screen point into the view's parent coordinates lets it
                    // be compared with getLeft, getRight, getTop and getBottom.
                    float x = ev.getRawX() + currentFocus.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + currentFocus.getTop() - scrcoords[1];
                    if (ev.getAction() == MotionEvent.ACTION_UP &&
                            (x < currentFocus.getLeft() || x >= currentFocus.getRight() ||
                                    y < currentFocus.getTop() || y > currentFocus.getBottom())) {
                        AppUtils.hideKeyboard(activity);
                        v.clearFocus();
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Used by the back button, the system back key and a successful save, so every exit slides
        // out to the right.
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAddPlayer || id == R.id.ibBack) {
            // A new listener carrying the tapped view's id is set before each start, so the end
            // callback acts on that view.
            popupAnimation.setAnimationListener(new ButtonAnimationListener(v.getId()));
            v.startAnimation(popupAnimation);
        } else if (id == R.id.etDOB) {
            DatePickerFragment datePicker = new DatePickerFragment();
            datePicker.show(getFragmentManager(), "DatePicker");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_player);
        progressDialog = AppUtils.createProgressDialog(activity);
        // Must be set before the picker can be opened, since DatePickerFragment dereferences it
        // when a date is chosen.
        dobListener = this;
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
        initToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep this destroyed activity reachable.
        dobListener = null;
    }

    private class ButtonAnimationListener implements Animation.AnimationListener {

        private int viewId;

        ButtonAnimationListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (viewId == R.id.btnAddPlayer) {
                if (validateInputs()) {
                    submitPlayer();
                }
            } else if (viewId == R.id.ibBack) {
                onBackPressed();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Static so it can be rebuilt by the fragment manager, which is why it reports back through
     * the static dobListener and not through a reference to the activity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /*In Order To Format Date*/
        public void formatDate(int year, int month, int day) {

            // Pads day and month to two digits: day 7, month 3, year 2010 gives 07/03/2010.
            String date = (String.valueOf(day).length() == 1 ? "0" + day : day) + "/" + (String.valueOf(month).length() == 1 ? "0" + month : month) + "/" + year;

            dobListener.onStringResult(date);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            // The picker opens ten years before today, so a pick made from 15 June 2024 starts at
            // 15 June 2014.
            c.add(Calendar.YEAR, -10);
            /* Use the date ten years before today as the default date in the picker */
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            /* Create a new instance of DatePickerDialog and return it */
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Today is the latest selectable date, so a future birth date cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            /*Format Date*/
            formatDate(year, month + 1, day);
        }
    }

}
