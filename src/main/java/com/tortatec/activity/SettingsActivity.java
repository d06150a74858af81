/*
 * Settings screen with a toolbar and five buttons: back, edit profile, about us, contact us and
 * logout. Each click plays the shared popup animation on the pressed view. A listener built for
 * that view's id acts only when the animation ends. Three buttons open their screens with a
 * slide-left transition and back finishes with a slide-right one. Logout wipes the local database
 * and preferences, then restarts at the access-level screen in a new task.
 */
package com.tortatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tortatec.PrefsHelper;
import com.tortatec.R;
import com.tortatec.activity.loginup.AccessLevelActivity;
import com.tortatec.database.AppDatabase;
import com.tortatec.util.AppUtils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    /**
     * Loaded once in onCreate and reused by every button; onClick swaps its listener on each
     * click, so only the latest click's listener is attached.
     */
    private Animation popupAnimation;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getString(R.string.Settings));
    }

    private void setupButtons() {
        // The toolbar's add button has no use on this screen, so it is removed from the layout.
        findViewById(R.id.ibAdd).setVisibility(View.GONE);

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.btnEditProfile).setOnClickListener(this);
        findViewById(R.id.btnAboutUs).setOnClickListener(this);
        findViewById(R.id.btnContactUs).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide-right transition is applied after finish so it takes effect as this screen
        // closes.
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View view) {
        // The button's action runs once the popup animation has finished
        popupAnimation.setAnimationListener(new SettingsNavigationListener(view.getId()));
        view.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        this.popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        setupToolbar();
        setupButtons();
    }

    private class SettingsNavigationListener implements Animation.AnimationListener {

        private int buttonId;

        SettingsNavigationListener(int buttonId) {
            this.buttonId = buttonId;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Back returns at once because onBackPressed already applied its own slide-right
            // transition; an unknown id also returns, so no transition is applied.
            switch (buttonId) {
                case R.id.ibBack:
                    onBackPressed();
                    return;
                case R.id.btnAboutUs:
                    startActivity(new Intent(activity, AboutUsActivity.class));
                    break;
                case R.id.btnContactUs:
                    startActivity(new Intent(activity, ContactUsActivity.class));
                    break;
                case R.id.btnEditProfile:
                    startActivity(new Intent(activity, EditProfileActivity.class));
                    break;
                case R.id.btnLogout:
                    // Logout order: stored rows are cleared through a freshly opened database,
                    // which is closed again before the preferences are cleared.
                    AppDatabase database = new AppDatabase(activity).open();
                    database.clearAll();
                    database.close();
                    PrefsHelper.clearAll();

                    Intent intent = new Intent(activity, AccessLevelActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every existing activity in the task, and
                    // finishAffinity also finishes this one, so back from the access-level screen
                    // cannot return to the logged-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finishAffinity();
                    break;
                default:
                    return;
            }

            // Reached only by the three screen-opening cases and logout, each of which breaks out
            // of the switch.
            AppUtils.applySlideLeftTransition(activity);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
