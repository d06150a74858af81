/*
 * Lists link resources by name and, once a tapped name's popup animation ends, follows the item.
 * An item that is not a direct link opens SubSubLinkResourcesActivity, which receives the item
 * itself. An item that is a link is passed to the system as a URL to view. A single Animation is
 * loaded in the constructor and shared by all rows, and each tap sets a new listener on it.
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
import com.tortatec.activity.SubSubLinkResourcesActivity;
import com.tortatec.model.LinkItem;
import com.tortatec.util.AppUtils;

import java.util.List;

public class ResourceLinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LinkItem> resources;
    private Activity activity;
    private Animation animation;

    public ResourceLinkAdapter(Activity activity, List<LinkItem> resources) {
        this.activity = activity;
        this.resources = resources;
        // Loaded once here so every row reuses the same Animation object.
        animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_resources, parent, false);
        return new ResourceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResourceViewHolder) {
            final ResourceViewHolder viewHolder = (ResourceViewHolder) holder;
            final LinkItem resource = resources.get(position);
            viewHolder.nameText.setText(resource.getLinkResourceName());
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener holds the item captured at bind time, so the action matches the
                    // row that was tapped.
                    animation.setAnimationListener(new ResourceClickListener(resource));
                    viewHolder.nameText.startAnimation(animation);
                }
            });
        }
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        ResourceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtName);
        }
    }

    private class ResourceClickListener implements Animation.AnimationListener {

        private LinkItem resource;

        ResourceClickListener(LinkItem resource) {
            this.resource = resource;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Intent intent;
            // The item travels as the Model extra, so LinkItem must be a type that Intent extras
            // accept.
            if (!resource.isLink()) {
                intent = new Intent(activity, SubSubLinkResourcesActivity.class);
                intent.putExtra("Model", resource);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                // The resource URL is parsed as is and handed to whichever app handles ACTION_VIEW
                // for it.
                intent.setData(Uri.parse(resource.getResourceUrl()));
            }
            activity.startActivity(intent);
            // Applied right after starting the new screen so the transition belongs to that
            // launch.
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
