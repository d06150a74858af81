/*
 * Binds each score detail to an item_player_info row, with the task name in one text view and the
 * points fraction in the other.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortatec.R;
import com.tortatec.model.ScoreReportDetail;
import com.tortatec.widgets.CustomTextView;

import java.util.List;

/**
 * Read-only list of a player's points per task; rows have no click handling.
 */
public class ChallengeReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * May be null; getItemCount then reports 0 rows, so a missing report shows an empty list rather
   * than failing.
   */
  private List<ScoreReportDetail> reports;
  private Activity activity;

  public ChallengeReportAdapter(Activity activity, List<ScoreReportDetail> reports) {
    this.activity = activity;
    this.reports = reports;
  }

  @Override
  public int getItemCount() {
    return reports != null ? reports.size() : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_info, parent, false);
    return new ChallengeHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // onCreateViewHolder makes only ChallengeHolder, so this check passes for every row; the cast
    // is needed because the override receives the generic ViewHolder type.
    if (holder instanceof ChallengeHolder) {
      final ChallengeHolder itemHolder = (ChallengeHolder) holder;
      final ScoreReportDetail report = reports.get(position);

      itemHolder.nameView.setText(report.getTaskName());
      // Points show over the total, e.g. 3 points of 10 renders "3/10".
      itemHolder.reportView.setText(report.getPoints() + "/" + report.getTotalPoints());
    }
  }

  /**
   * Caches the two text views of an inflated row so that binding does not search the view tree
   * again.
   */
  private class ChallengeHolder extends RecyclerView.ViewHolder {
    private CustomTextView nameView;
    private CustomTextView reportView;

    ChallengeHolder(View view) {
      super(view);
      nameView = (CustomTextView) view.findViewById(R.id.txtChallengeName);
      reportView = (CustomTextView) view.findViewById(R.id.txtChallengeReport);
    }
  }
}
