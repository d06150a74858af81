/*
 * Shows a static about screen. onCreate inflates the layout, then setupToolbar titles the toolbar
 * and setupViews hides its add button and wires its back button. Both the toolbar back button and
 * the system back key end in onBackPressed, so the screen always closes the same way, with the
 * slide-right transition.
 */
package com.tortatec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tortatec.R;
import com.tortatec.util.AppUtils;

/**
 * Says what the app is; opened from the settings screen.
 */
public class AboutUsActivity extends AppCompatActivity {
    /**
     * Passed to the transition helper, which takes an Activity.
     */
    private Activity activity = this;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(R.string.About_us);
    }

    private void setupViews() {
        // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
        findViewById(R.id.ibAdd).setVisibility(View.INVISIBLE);
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the setup methods, because their findViewById calls return null until
        // the layout is set.
        setContentView(R.layout.activity_about_us);

        setupToolbar();
        setupViews();
    }
}
