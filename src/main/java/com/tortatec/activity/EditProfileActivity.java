/*
 * Shows the signed-in user's name, email and password from UserSession and, for a guest-level user
 * only, lets them change the name and password and send the change to the server. Taps on the back
 * and update buttons first play a shared pop-up animation, and the action runs only when that
 * animation ends, through ClickAnimationListener. Update validates the form, then posts the
 * trimmed name, the session's coach id and email, and the new password. The reply is only shown
 * and logged. onCreate must build the progress dialog and animation before initViews, because
 * clicks and submitProfile use both.
 */
package com.tortatec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.tortatec.UserSession;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.role.UserRole;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextInputEditText;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Kept as an Activity reference so helpers and inner classes can be handed the screen without
     * writing EditProfileActivity.this.
     */
    private Activity activity = this;

    /**
     * Created once in onCreate, shown by submitProfile before a request and dismissed in
     * onResponse whatever the reply.
     */
    private AppCompatDialog progressDialog;

    /**
     * One Animation shared by every button; onClick replaces its listener on each tap, so a later
     * tap takes over the listener of an earlier one still playing.
     */
    private Animation popupAnimation;

    /**
     * Bound in initViews; they are null until onCreate has run it.
     */
    private CustomTextInputEditText nameField, emailField, passwordField, confirmPasswordField;

    // region Methods

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.txtToolbarTitle);
        setSupportActionBar(toolbar);
        title.setText(R.string.Profile);
    }

    private void initViews() {
        findViewById(R.id.ibAdd).setVisibility(View.INVISIBLE);

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);

        nameField = (CustomTextInputEditText) findViewById(R.id.etUserName);
        emailField = (CustomTextInputEditText) findViewById(R.id.etEmail);
        passwordField = (CustomTextInputEditText) findViewById(R.id.etPassword);
        confirmPasswordField = (CustomTextInputEditText) findViewById(R.id.etConfirmPassword);

        // Both password boxes start with the same stored password, so the match check passes
        // unless the user edits one of them.
        nameField.setText(new UserSession().getCoachName());
        emailField.setText(new UserSession().getEmail());
        passwordField.setText(new UserSession().getPassword());
        confirmPasswordField.setText(new UserSession().getPassword());

        confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware keyboard or the IME Done action goes through performClick,
                // so it takes the same animation and validation path as a tap. Returning false
                // leaves the event unconsumed, so the default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById(R.id.btnUpdate).performClick();
                }
                return false;
            }
        });

        // Only guest-level users can edit: their password boxes are focusable and the update
        // button shows. Everyone else gets read-only passwords, no update button and the info
        // text. The name field's focusability is not changed here.
        if (new UserSession().getUserTypeId() == UserRole.Guest.level) {
            passwordField.setFocusable(true);
            confirmPasswordField.setFocusable(true);
            findViewById(R.id.btnUpdate).setVisibility(View.VISIBLE);
            findViewById(R.id.txtProfileInfo).setVisibility(View.GONE);
        }
        else {
            passwordField.setFocusable(false);
            confirmPasswordField.setFocusable(false);
            findViewById(R.id.btnUpdate).setVisibility(View.GONE);
            findViewById(R.id.txtProfileInfo).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field gets an error
     * at a time. Example: name "Al" and password "abc" pass the name check, fail the length check
     * with the 8-character message on the password box, and the confirm box is never examined.
     */
    private boolean validateForm() {
        String message = "";
        CustomTextInputEditText errorField = null;

        // Trimming makes a value of only spaces count as empty.
        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            nameField.requestFocus();
            errorField = nameField;
            message = "Please enter name";
        }
        else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
            passwordField.requestFocus();
            errorField = passwordField;
            message = "Please enter password";
        }
        else if (passwordField.getText().toString().trim().length() < 8) {
            passwordField.requestFocus();
            errorField = passwordField;
            message = "Please enter atleast 8 character password";
        }
        else if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.requestFocus();
            errorField = confirmPasswordField;
            message = "Please confirm password";
        }
        else if (!confirmPasswordField.getText().toString().trim().equals(passwordField.getText().toString().trim())) {
            confirmPasswordField.requestFocus();
            errorField = confirmPasswordField;
            message = "Password not match";
        }

        // Focus has already moved to the failing field above; this only attaches the message.
        if (errorField != null) {
            errorField.setError(message);
            return false;
        }
        else {
            return true;
        }
    }

    private void submitProfile() {
        // Without a network only a toast is shown; no dialog opens and nothing is sent.
        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, progressDialog);
            RequestParams params = new RequestParams();
            params.put("CoachName", nameField.getText().toString().trim());
            // Concatenating with "" turns the session value into a string for the form field.
            params.put("CoachId", "" + new UserSession().getCoachId());
            // Email is taken from the session, not from emailField, so text typed into the email
            // box is never sent.
            params.put("Email", "" + new UserSession().getEmail());
            params.put("Password", passwordField.getText().toString().trim());

            // Request code 1 is the only request this screen sends, which is why onResponse does
            // not check the code.
            new ApiClient(activity, this).postWithToken(1, "https://api.example/Api/EditProfile", params);
        }
        else {
            AppUtils.showInternetErrorToast();
        }
    }

    // endregion

    // region Callbacks

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Dismissed first for every reply, including a null one, so the dialog never stays open
        // after a request finishes.
        AppUtils.dismissDialog(activity, progressDialog);

        // A null reply means the request failed and gets the network error toast. A reply with no
        // message shows nothing. success is not checked, and the session is not updated here.
        if (response != null) {
            if (response.getMessage() != null) {
                AppUtils.showToast(response.getMessage());
                AppUtils.logError(response.getMessage());
            }
        }
        else {
            AppUtils.showNetworkErrorToast();
        }
    }

    // Hides the keyboard when a touch ends outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before the event is dispatched, so v is the view that was focused when the
        // touch arrived.
        View v = getCurrentFocus();
        boolean ret = false;

        try {
            // The event is dispatched first, so the touched view reacts normally before any
            // keyboard handling.
            ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                if (w != null) {
                    w.getLocationOnScreen(scrcoords);
                    // Converts the raw screen point into w's parent coordinates so it can be
                    // compared with getLeft/getRight. Example: w at screen x 100 with left 20 and
                    // right 220; a touch at raw x 350 gives 350 + 20 - 100 = 270, which is at
                    // least 220, so it is outside.
                    float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + w.getTop() - scrcoords[1];
                    // Only the finger-up event outside the field hides the keyboard, so drags that
                    // stay inside the field keep it open.
                    if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                            .getBottom())) {
                        AppUtils.hideKeyboard(activity);
                        v.clearFocus();
                    }
                }
            }

            return ret;
        }
        catch (IndexOutOfBoundsException e) {
            // The exception is printed and the result so far is returned, which is false if
            // super.dispatchTouchEvent itself threw.
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // The screen is finished first and then given the right-slide exit transition.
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

    /**
     * Remembers which view was tapped so onAnimationEnd can choose the action.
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
            switch (viewId){
                case R.id.ibBack:
                    onBackPressed();
                    break;

                case R.id.btnUpdate:
                    // The form is sent only when every check passes; on failure the field error is
                    // the only feedback.
                    if (validateForm()) {
                        submitProfile();
                    }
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
        // The order matters: the layout must be set before views are looked up, and the dialog and
        // animation must exist before initViews wires the clicks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        progressDialog = AppUtils.createProgressDialog(activity);
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
        setupToolbar();
        initViews();
    }

    // endregion
}
