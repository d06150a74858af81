/*
 * Shows a list of access levels with a tick on the chosen one. A tap on a row's title or icon
 * makes that level the only selected one, redraws the list and opens the next sign-in screen. The
 * adapter keeps the caller's list itself, so the selection flags set here are also seen by the
 * caller that owns the list.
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
import com.tortatec.activity.loginup.SignInActivity;
import com.tortatec.activity.loginup.SubAccessLevelActivity;
import com.tortatec.model.AccessLevel;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.List;

public class AccessLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Holds the reference passed to the constructor; it must not be null, because getItemCount calls
   * size() on it directly.
   */
  private List<AccessLevel> items;
  private Activity activity;

  public AccessLevelAdapter(Activity activity, List<AccessLevel> items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_access_level, parent, false);
    return new AccessLevelHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof AccessLevelHolder) {
      final AccessLevelHolder itemHolder = (AccessLevelHolder) holder;
      final AccessLevel item = items.get(position);

      // The top divider is hidden on the first row and the bottom divider on the last, so lines
      // appear only between rows; with a single item both are hidden.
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

      // Both branches set the icon, so a recycled holder never keeps a tick from the row it showed
      // before.
      if (item.isSelected()) {
        itemHolder.iconView.setImageResource(R.drawable.ic_tick_black);
      } else {
        itemHolder.iconView.setImageDrawable(null);
      }

      itemHolder.titleView.setText(item.getLevelName());

      // The title listener and the icon listener below run the same steps, so a change to one must
      // be copied to the other.
      itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Every item is cleared first so that at most one is selected, then all rows are redrawn
          // to move the tick.
          for (AccessLevel it : items) {
            it.setSelected(false);
          }
          item.setSelected(true);
          notifyDataSetChanged();
          // The player level goes straight to sign-in; any other passes itself to
          // SubAccessLevelActivity under the "Model" extra.
          if (item.isPlayer()) {

            activity.startActivity(new Intent(activity, SignInActivity.class));
          } else {
            activity.startActivity(new Intent(activity, SubAccessLevelActivity.class).putExtra("Model", item));
          }
          AppUtils.applySlideLeftTransition(activity);
        }
      });

      // This listener repeats the title listener exactly, so a tap on the icon acts the same as a
      // tap on the name.
      itemHolder.iconView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          for (AccessLevel it : items) {
            it.setSelected(false);
          }
          item.setSelected(true);
          notifyDataSetChanged();

          if (item.isPlayer()) {
            activity.startActivity(new Intent(activity, SignInActivity.class));
          } else {
            activity.startActivity(new Intent(activity, SubAccessLevelActivity.class).putExtra("Model", item));
          }
          AppUtils.applySlideLeftTransition(activity);
        }
      });
    }
  }

  /**
   * Looks up the row's views once per inflated layout; view1 and view2 are the top and bottom
   * dividers.
   */
  private class AccessLevelHolder extends RecyclerView.ViewHolder {
    private CustomTextView titleView;
    private ImageView iconView;
    private View dividerTop;
    private View dividerBottom;

    private AccessLevelHolder(View view) {
      super(view);

      dividerTop = view.findViewById(R.id.view1);
      dividerBottom = view.findViewById(R.id.view2);
      titleView = (CustomTextView) view.findViewById(R.id.tvAccessTitle);
      iconView = (ImageView) view.findViewById(R.id.ivAccessRound);
    }
  }
}
