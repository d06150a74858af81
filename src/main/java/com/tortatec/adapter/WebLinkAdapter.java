/*
 * Lists nested link items by name and opens a tapped item's URL once its popup animation ends.
 * Unlike ResourceLinkAdapter, every item is treated as a web link, with no branch to another
 * screen. One Animation loaded in the constructor is shared by all rows, and each tap sets a new
 * listener on it that captures the tapped item.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tortatec.R;
import com.tortatec.model.NestedLinkItem;
import com.tortatec.util.AppUtils;

import java.util.List;

public class WebLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NestedLinkItem> links;
    private Activity activity;
    private Animation animation;

    public WebLinkAdapter(Activity activity, List<NestedLinkItem> links) {
        this.activity = activity;
        this.links = links;
        // Loaded once so that every row reuses the same Animation.
        animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the same row layout as ResourceLinkAdapter, so both adapters expect a txtName
        // view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_resources, parent, false);
        return new LinkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LinkViewHolder) {
            final LinkViewHolder viewHolder = (LinkViewHolder) holder;
            final NestedLinkItem link = links.get(position);
            viewHolder.nameText.setText(link.getLinkResourceName());
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the listener just before starting ties the end callback to the item
                    // tapped.
                    animation.setAnimationListener(new LinkClickListener(link));
                    viewHolder.nameText.startAnimation(animation);
                }
            });
        }
    }

    private class LinkViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        LinkViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

    private class LinkClickListener implements Animation.AnimationListener {

        private NestedLinkItem link;

        LinkClickListener(NestedLinkItem link) {
            this.link = link;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The URL is handed to whichever app handles ACTION_VIEW, with no check on its value
            // here.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link.getResourceUrl()));
            activity.startActivity(intent);
            // The slide-left transition follows the launch, as in the other adapters.
            AppUtils.applySlideLeftTransition(activity);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


}
