/*
 * Lists challenges with a tick on the selected one. Tapping a challenge with a non-zero id first
 * requires the terms to be accepted: if they are not, a dialog asks, and only on agreement is the
 * "IsAgree" flag saved and the selection carried out. Selecting a challenge makes it the only
 * selected item, redraws the list and opens a screen chosen from the challenge id and the
 * signed-in user's type.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortatec.PrefsHelper;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.activity.LinkResourcesActivity;
import com.tortatec.activity.SelectPlayerActivity;
import com.tortatec.activity.SubChallengeActivity;
import com.tortatec.callback.IntCallback;
import com.tortatec.model.MasterModel;
import com.tortatec.role.UserRole;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<MasterModel> challenges;
  private Activity activity;

  public HomeAdapter(Activity activity, List<MasterModel> challenges) {
    this.activity = activity;
    this.challenges = challenges;
  }

  /**
   * Only a result of 1 stores the flag and continues to selection. Any other result leaves both
   * the flag and the selection unchanged, so the user can tap the row again.
   */
  private void showTermsDialog(final MasterModel challenge) {
    AppUtils.showRetryDialog(activity.getString(R.string.agree_terms_info), activity, new IntCallback() {
      @Override
      public void onIntResult(int result) {
        if (result == 1) {
          // PrefsHelper commits this write at once, before the next screen opens.
          PrefsHelper.putBoolean("IsAgree", true);
          selectChallenge(challenge);
        }
      }
    }, 1, "I agree");
  }

  /**
   * Passes the challenge under the "MasterModel" extra, then applies the slide-left transition
   * after the launch.
   */
  private void startActivityWithChallenge(Class clz, MasterModel challenge) {
    Intent intent = new Intent(activity, clz);
    intent.putExtra("MasterModel", challenge);
    activity.startActivity(intent);
    AppUtils.applySlideLeftTransition(activity);
  }

  private void selectChallenge(MasterModel challenge) {
    for (MasterModel item : challenges) {
      item.setSelected(false);
    }
    challenge.setSelected(true);
    notifyDataSetChanged();
    // Id 0 is handled apart: it opens LinkResourcesActivity with no extra. Any other id depends on
    // the user type: a guest goes straight to SubChallengeActivity, and any other user first picks
    // a player in SelectPlayerActivity. For example, id 5 tapped by a guest opens
    // SubChallengeActivity with that challenge.
    if (challenge.getId() != 0) {
      // A new UserSession parses the stored user JSON on every tap, so a change of signed-in user
      // is reflected here.
      startActivityWithChallenge(new UserSession().getUserTypeId() == UserRole.Guest.level ? SubChallengeActivity.class : SelectPlayerActivity.class, challenge);
    } else {
      Intent intent = new Intent(activity, LinkResourcesActivity.class);
      activity.startActivity(intent);
      AppUtils.applySlideLeftTransition(activity);
    }
  }

  @Override
  public int getItemCount() {
    return challenges.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
    return new HomeHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof HomeHolder) {
      final HomeHolder itemHolder = (HomeHolder) holder;
      final MasterModel challenge = challenges.get(position);

      // Hides the top divider on the first row and the bottom divider on the last; a single row
      // hides both.
      if (position == 0) {
        itemHolder.dividerTop.setVisibility(View.INVISIBLE);
      } else {
        itemHolder.dividerTop.setVisibility(View.VISIBLE);
      }

      if (position == (challenges.size() - 1)) {
        itemHolder.dividerBottom.setVisibility(View.INVISIBLE);
      } else {
        itemHolder.dividerBottom.setVisibility(View.VISIBLE);
      }

      itemHolder.titleView.setText(challenge.getName());

      // Both branches set the icon, so a recycled holder drops any tick left from an earlier row.
      if (challenge.isSelected()) {
        itemHolder.iconView.setImageResource(R.drawable.ic_tick_black);
      } else {
        itemHolder.iconView.setImageDrawable(null);
      }

      itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The && stops at id 0, so the id-0 entry never checks the terms or shows the dialog.
          if (challenge.getId() != 0 && !com.tortatec.util.UserSession.hasAgreedToTerms()) {
            showTermsDialog(challenge);
          } else {
            selectChallenge(challenge);
          }
        }
      });

      itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Same steps as the title listener; the two must be changed together.
          if (challenge.getId() != 0 && !com.tortatec.util.UserSession.hasAgreedToTerms()) {
            showTermsDialog(challenge);
          } else {
            selectChallenge(challenge);
          }
        }
      });
    }
  }

  /**
   * view1 and view2 are the top and bottom dividers, found once when the row is inflated.
   */
  private class HomeHolder extends RecyclerView.ViewHolder {
    private CustomTextView titleView;
    private ImageView iconView;
    private View dividerTop;
    private View dividerBottom;

    HomeHolder(View view) {
      super(view);

      dividerTop = view.findViewById(R.id.view1);
      dividerBottom = view.findViewById(R.id.view2);
      iconView = (ImageView) view.findViewById(R.id.ivAccessRound);
      titleView = (CustomTextView) view.findViewById(R.id.tvChallenges);
    }
  }
}
