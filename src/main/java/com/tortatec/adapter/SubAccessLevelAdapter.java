/*
 * Shows sub access levels, each with a name and an optional image loaded by Picasso. A tap on the
 * name or the image opens SignInActivity with the slide-left transition; no extra is added, so
 * which level was tapped is not passed on. As in the other list adapters here, the top divider is
 * hidden on the first row and the bottom divider on the last.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tortatec.R;
import com.tortatec.activity.loginup.SignInActivity;
import com.tortatec.model.SubAccessLevel;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.List;

public class SubAccessLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Holds the caller's list as passed; it must not be null, because getItemCount calls size()
   * directly.
   */
  private List<SubAccessLevel> items;
  private Activity activity;

  public SubAccessLevelAdapter(Activity activity, List<SubAccessLevel> items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_access_level, parent, false);
    return new SubAccessHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof SubAccessHolder) {
      final SubAccessHolder itemHolder = (SubAccessHolder) holder;
      final SubAccessLevel item = items.get(position);

      itemHolder.titleView.setText(item.getSubLevelName());

      // With a single item both dividers are hidden, because that row is both first and last.
      if (position == 0) {
        itemHolder.dividerTop.setVisibility(View.INVISIBLE);
      } else {
        itemHolder.dividerTop.setVisibility(View.VISIBLE);
      }

      if (position == (items.size() - 1)) {
        itemHolder.dividerBottom.setVisibility(View.INVISIBLE);
      } else {
        itemHolder.dividerBottom.setVisibility(View.VISIBLE);
      }

      // The image call runs only for a non-null, non-empty URL; otherwise the icon of a recycled
      // row is cleared.
      if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
        // Picasso loads asynchronously and sets the image on the view when the load finishes.
        Picasso.with(activity).load(item.getImageUrl()).into(itemHolder.iconView);
      } else {
        // Cancelling first stops a load still pending from the row's earlier binding from filling
        // the cleared icon later.
        Picasso.with(activity).cancelRequest(itemHolder.iconView);
        itemHolder.iconView.setImageDrawable(null);
      }

      // The title and icon listeners do the same thing and must be changed together.
      itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.startActivity(new Intent(activity, SignInActivity.class));
          AppUtils.applySlideLeftTransition(activity);
        }
      });

      itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.startActivity(new Intent(activity, SignInActivity.class));
          AppUtils.applySlideLeftTransition(activity);

        }
      });
    }
  }

  /**
   * Finds the dividers, icon and title once per inflated row; view1 is the top divider and view2
   * the bottom one.
   */
  private class SubAccessHolder extends RecyclerView.ViewHolder {
    private CustomTextView titleView;
    private ImageView iconView;
    private View dividerTop;
    private View dividerBottom;

    SubAccessHolder(View view) {
      super(view);

      dividerTop = view.findViewById(R.id.view1);
      dividerBottom = view.findViewById(R.id.view2);
      iconView = (ImageView) view.findViewById(R.id.ivAccessRound);
      titleView = (CustomTextView) view.findViewById(R.id.tvAccessTitle);
    }
  }
}
