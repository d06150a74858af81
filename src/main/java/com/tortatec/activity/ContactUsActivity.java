/*
 * Shows a contact screen with a titled toolbar and a back button; both that button and the system
 * back key finish the screen with a slide-right transition.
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

public class ContactUsActivity extends AppCompatActivity {
    private Activity activity = this;

    /**
     * Setup application toolbar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(R.string.Contact_us);
    }

    /**
     * Setup activity layout
     */
    private void setupViews() {
        // INVISIBLE hides the add button but keeps its space in the toolbar layout.
        findViewById(R.id.ibAdd).setVisibility(View.INVISIBLE);
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Handle back press event
     */
    @Override
    public void onBackPressed() {
        // Closes without setting any result for the calling activity.
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Both calls look up views, so they must follow setContentView.
        setupToolbar();
        setupViews();
    }
}
