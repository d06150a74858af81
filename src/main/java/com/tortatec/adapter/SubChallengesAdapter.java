/*
 * Shows a player's challenges as a numbered list, with a divider line above and below each row.
 * Tapping the arrow icon or the challenge text opens ChallengeDetailActivity for that challenge.
 * The master, player and age-group models are passed in by the hosting screen and sent unchanged
 * with every launch. Launches use request code 1, so results come back to the hosting activity's
 * onActivityResult.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortatec.R;
import com.tortatec.activity.ChallengeDetailActivity;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.Challenge;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SubChallengesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Challenge> challenges;
    private Activity activity;
    /**
     * These three models are only passed along as extras and are never read here.
     */
    private MasterModel masterModel;
    private Player playerModel;
    private AgeGroup ageGroupModel;

    public SubChallengesAdapter(Activity activity, ArrayList<Challenge> challenges, MasterModel masterModel,
                                Player playerModel, AgeGroup ageGroupModel) {
        this.activity = activity;
        this.challenges = challenges;
        this.masterModel = masterModel;
        this.playerModel = playerModel;
        this.ageGroupModel = ageGroupModel;
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_challenges, parent, false);
        return new SubChallengeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubChallengeViewHolder) {
            final SubChallengeViewHolder viewHolder = (SubChallengeViewHolder) holder;
            final Challenge challenge = challenges.get(position);

            // Recycled holders may still have a divider hidden from an earlier position
            viewHolder.firstDivider.setVisibility(View.VISIBLE);
            viewHolder.lastDivider.setVisibility(View.VISIBLE);
            // The first row hides its top divider and the last row hides its bottom one. The two
            // branches exclude each other, so in a one-item list only the top divider is hidden.
            if (position == 0) {
                viewHolder.firstDivider.setVisibility(View.INVISIBLE);
            } else if (position == (challenges.size() - 1)) {
                viewHolder.lastDivider.setVisibility(View.INVISIBLE);
            }

            // Numbers are 1-based: position 0 shows 1 and position 4 shows 5.
            viewHolder.initialText.setText("" + (position + 1));
            viewHolder.challengeText.setText(challenge.getTaskName());

            viewHolder.accessIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra keys must match what ChallengeDetailActivity reads, so any change
                    // must be made on both sides.
                    Intent intent = new Intent(activity, ChallengeDetailActivity.class);
                    intent.putExtra("MasterModel", masterModel);
                    intent.putExtra("PlayerModel", playerModel);
                    intent.putExtra("AgeGroupModel", ageGroupModel);
                    intent.putExtra("ChallengeModel", challenge);
                    // Initial sends the row number as displayed, read back from the view and not
                    // from position.
                    intent.putExtra("Initial", viewHolder.initialText.getText().toString());
                    // startActivityForResult is called on the hosting activity so it, not this
                    // adapter, gets the result for request code 1.
                    activity.startActivityForResult(intent, 1);
                    AppUtils.applySlideLeftTransition(activity);
                }
            });

            // Repeats the icon handler so that tapping the text behaves the same way; a change to
            // one needs the same change in the other.
            viewHolder.challengeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ChallengeDetailActivity.class);
                    intent.putExtra("MasterModel", masterModel);
                    intent.putExtra("PlayerModel", playerModel);
                    intent.putExtra("AgeGroupModel", ageGroupModel);
                    intent.putExtra("ChallengeModel", challenge);
                    intent.putExtra("Initial", viewHolder.initialText.getText().toString());
                    activity.startActivityForResult(intent, 1);
                    AppUtils.applySlideLeftTransition(activity);
                }
            });

        }
    }


    private class SubChallengeViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView challengeText, initialText;
        private ImageView accessIcon;
        /**
         * The divider views above and below a row, shown or hidden by onBindViewHolder by
         * position.
         */
        private View firstDivider, lastDivider;


        SubChallengeViewHolder(View itemView) {
            super(itemView);
            firstDivider = itemView.findViewById(R.id.view1);
            lastDivider = itemView.findViewById(R.id.view2);
            accessIcon = (ImageView) itemView.findViewById(R.id.ivAccessRound);
            challengeText = (CustomTextView) itemView.findViewById(R.id.tvChallenges);
            initialText = (CustomTextView) itemView.findViewById(R.id.tvInitial);
        }
    }


}
