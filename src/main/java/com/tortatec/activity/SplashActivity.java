/*
 * Splash screen that waits two seconds, then opens the home screen if UserSession reports a
 * logged-in user, or the access-level screen otherwise.
 */
package com.tortatec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.tortatec.R;
import com.tortatec.activity.loginup.AccessLevelActivity;
import com.tortatec.util.AppUtils;
import com.tortatec.util.UserSession;

public class SplashActivity extends AppCompatActivity {

    private Activity activity = this;

    private void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(activity, activityClass));
        AppUtils.applySlideLeftTransition(activity);

        // Finishing the splash after starting the next screen keeps it out of the back stack.
        finish();
    }

    private void navigateAfterDelay(final Class<?> activityClass) {
        // The Handler is created on the main thread, so launchActivity runs there after 2000 ms;
        // which screen to open is decided when routeToNextScreen is called, before the delay
        // starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with back during the delay, the splash is finishing and starts nothing.
                if (!isFinishing()) launchActivity(activityClass);
            }
        }, 2000);
    }

    private void routeToNextScreen() {
        navigateAfterDelay(UserSession.isUserLoggedIn() ? HomeActivity.class : AccessLevelActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        routeToNextScreen();
    }
}
