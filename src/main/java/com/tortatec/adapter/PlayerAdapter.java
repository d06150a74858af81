/*
 * Lists the players for one challenge. A tap on a row opens SubChallengeActivity with both the
 * challenge and the player. A tap on the info button plays a pop-up animation and, when it ends,
 * opens PlayerInfoActivity with the player's id and the whole player list. setPlayers replaces the
 * list and redraws it.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tortatec.R;
import com.tortatec.activity.PlayerInfoActivity;
import com.tortatec.activity.SubChallengeActivity;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.util.AppUtils;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<Player> players;
  private Activity activity;
  /**
   * The same challenge is passed unchanged with every row tap.
   */
  private MasterModel challenge;
  /**
   * Shared by every row's info button; each tap sets the listener again before starting it.
   */
  private Animation animation;

  public PlayerAdapter(Activity activity, List<Player> players, MasterModel challenge) {
    this.activity = activity;
    this.players = players;
    this.challenge = challenge;
    this.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
  }

  @Override
  public int getItemCount() {
    return players.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_players, parent, false);
    return new PlayerHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof PlayerHolder) {
      final PlayerHolder itemHolder = (PlayerHolder) holder;
      final Player player = players.get(position);

      // Only a bottom divider exists here, and it is hidden on the last row so no line shows below
      // the list.
      if (position == (players.size() - 1)) {
        itemHolder.dividerView.setVisibility(View.INVISIBLE);
      } else {
        itemHolder.dividerView.setVisibility(View.VISIBLE);
      }

      itemHolder.nameView.setText(player.getName());
      itemHolder.initialView.setText(player.getInitial());

      itemHolder.infoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Setting the listener just before starting the animation ties the end action to this
          // row's player.
          animation.setAnimationListener(new PlayerInfoAnimationListener(player));
          itemHolder.infoButton.startAnimation(animation);
        }
      });

      itemHolder.layout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(activity, SubChallengeActivity.class);
          intent.putExtra("MasterModel", challenge);
          intent.putExtra("PlayerModel", player);
          activity.startActivity(intent);
          AppUtils.applySlideLeftTransition(activity);
        }
      });
    }
  }

  /**
   * Replaces the reference and redraws, so getItemCount and binding follow the new list from then
   * on.
   */
  public void setPlayers(List<Player> players) {
    this.players = players;
    notifyDataSetChanged();
  }

  private class PlayerInfoAnimationListener implements Animation.AnimationListener {
    private Player player;

    PlayerInfoAnimationListener(Player player) {
      this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      Intent intent = new Intent(activity, PlayerInfoActivity.class);
      intent.putExtra("PlayerId", player.getPlayerId());
      // The raw cast needs players to be an ArrayList at runtime; any other List type throws
      // ClassCastException here.
      intent.putParcelableArrayListExtra("List", (ArrayList) players);
      activity.startActivity(intent);
      AppUtils.applySlideLeftTransition(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }

  private class PlayerHolder extends RecyclerView.ViewHolder {
    private CustomTextView nameView;
    private CustomTextView initialView;
    private LinearLayout layout;
    private View dividerView;
    private AppCompatImageButton infoButton;

    PlayerHolder(View view) {
      super(view);
      dividerView = view.findViewById(R.id.view2);
      layout = (LinearLayout) view.findViewById(R.id.llMain);
      nameView = (CustomTextView) view.findViewById(R.id.tvName);
      initialView = (CustomTextView) view.findViewById(R.id.tvInitial);
      infoButton = (AppCompatImageButton) view.findViewById(R.id.ibPlayerInfo);
      // Network state is checked once, when a holder is created. A recycled holder keeps the
      // visibility it got then, even if the connection changes afterwards.
      infoButton.setVisibility(AppUtils.isNetworkAvailable(activity) ? View.VISIBLE : View.GONE);
    }
  }
}
