/*
 * Lists the challenges of one master model for one player's age group. The master model and player
 * arrive as parcelable intent extras, but for a guest the player is replaced by the first player
 * in the local database. setupViews finds the player's age group and fills the header. It then
 * queries challenges by age group id and master model id, showing an empty-state message when
 * there are none. The back and edit-challenges buttons both close the screen after the popup
 * animation.
 */
package com.tortatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.adapter.SubChallengesAdapter;
import com.tortatec.database.AppDatabase;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.role.UserRole;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class SubChallengeActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Animation popupAnimation;

    /**
     * Built during field initialisation with this activity as its context; it is opened before
     * each query, and onCreate and setupViews close it when their queries are done.
     */
    private AppDatabase database = new AppDatabase(activity);
    private MasterModel masterModel = null;
    private Player playerModel = null;
    /**
     * Set only in setupViews from the player's age group id; it stays null when there is no player
     * or the lookup finds nothing, and the list is then left empty.
     */
    private AgeGroup ageGroup = null;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without a MasterModel extra the toolbar keeps the layout's title.
        if (masterModel != null) {
            TextView txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
            txtToolbarTitle.setText(masterModel.getName());
        }
    }

    private void setupViews() {
        findViewById(R.id.ibAdd).setVisibility(View.GONE);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibEditChallenges).setOnClickListener(this);

        UserSession session = new UserSession();
        // Guests keep the button's space in the layout but cannot see or press it.
        if (session.getUserTypeId() == UserRole.Guest.level) {
            findViewById(R.id.ibEditChallenges).setVisibility(View.INVISIBLE);
        }

        CustomTextView txtInitial = (CustomTextView) findViewById(R.id.tvInitial);
        CustomTextView txtPlayerName = (CustomTextView) findViewById(R.id.tvPlayerName);
        CustomTextView txtAgeGroup = (CustomTextView) findViewById(R.id.tvAgeGroup);

        if (playerModel != null) {
            txtInitial.setText(playerModel.getInitial());
            txtPlayerName.setText(playerModel.getName());

            ageGroup = database.open().getAgeGroup(playerModel.getAgeGroupId());
            if (ageGroup != null) {
                txtAgeGroup.setText(ageGroup.getLabel() + " age group");
            }
        } else {
            txtInitial.setText("");
            txtPlayerName.setText("");
            txtAgeGroup.setText("");
        }

        // Challenges are filtered by the age group's id and the master model's id. Without an
        // age group there are none.
        ArrayList<Challenge> challenges = ageGroup == null ? null
                : database.open().getChallenges(ageGroup.getAgeGroupId(), masterModel.getId());
        if (challenges != null) {
            RecyclerView rvSubChallenges = (RecyclerView) findViewById(R.id.rvSubChallenges);

            SubChallengesAdapter adapter = new SubChallengesAdapter(activity, challenges,masterModel, playerModel,ageGroup);

            rvSubChallenges.setLayoutManager(new LinearLayoutManager(activity));
            rvSubChallenges.setItemAnimator(new DefaultItemAnimator());
            rvSubChallenges.setAdapter(adapter);
        }

        // The empty-state panel shows both when the query was skipped and when it returned no
        // rows; for example, an age group labelled U10 with no challenges shows a message naming
        // the U10 age group.
        if (challenges != null && challenges.size() > 0)
            findViewById(R.id.llNoList).setVisibility(View.GONE);
        else {
            findViewById(R.id.llNoList).setVisibility(View.VISIBLE);
            CustomTextView txtNoList = (CustomTextView) findViewById(R.id.tvNoList);
            txtNoList.setText(ageGroup == null ? "No challenges available"
                    : "No challenges available for " + ageGroup.getLabel() + " age group");
        }

        // Closes the connection opened for the queries above.
        database.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that carry a MESSAGE extra close this screen; other
        // results, and a return with no data, leave it open.
        if (requestCode == 1) {
            if (data != null && data.hasExtra("MESSAGE")) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View view) {
        // Each click replaces the shared animation's listener with one bound to the clicked view's
        // id.
        popupAnimation.setAnimationListener(new SubChallengeBackListener(view.getId()));
        view.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sub_challenge);
        this.popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        if (getIntent().hasExtra("MasterModel")) {
            masterModel = getIntent().getParcelableExtra("MasterModel");
        }

        if (getIntent().hasExtra("PlayerModel")) {
            playerModel = getIntent().getParcelableExtra("PlayerModel");
        }

        // Guests always see the first stored player
        UserSession session = new UserSession();
        if (session.getUserTypeId() == UserRole.Guest.level) {
            // This overrides any PlayerModel extra and must run before setupViews, which reads
            // playerModel to find the age group.
            playerModel = database.open().getPlayers().get(0);
            database.close();
        }

        // The model fields must be set before these calls, because the toolbar title and the
        // challenge query both read them.
        setupToolbar();
        setupViews();
    }

    private class SubChallengeBackListener implements Animation.AnimationListener {

        private int buttonId;

        SubChallengeBackListener(int buttonId) {
            this.buttonId = buttonId;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Edit challenges does not open an editor here; like back, it closes the screen.
            if (buttonId == R.id.ibBack || buttonId == R.id.ibEditChallenges) onBackPressed();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
