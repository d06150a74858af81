/*
 * Lists link resources by name. A tap plays a pop-up animation on the title, and when that
 * animation ends it opens either a nested resource list or the resource URL through an ACTION_VIEW
 * intent. A single Animation instance is shared by all rows, so each tap sets the listener again
 * before starting it.
 */
package com.tortatec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tortatec.R;
import com.tortatec.activity.SubLinkResourcesActivity;
import com.tortatec.model.LinkResource;
import com.tortatec.util.AppUtils;

import java.util.List;

public class LinkResourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<LinkResource> resources;
  private Activity activity;
  /**
   * Loaded once with the application context and reused for every row's tap.
   */
  private Animation animation;

  public LinkResourcesAdapter(Activity activity, List<LinkResource> resources) {
    this.activity = activity;
    this.resources = resources;
    this.animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);
  }

  @Override
  public int getItemCount() {
    return resources.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_resources, parent, false);
    return new ResourceHolder(item);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ResourceHolder) {
      final ResourceHolder itemHolder = (ResourceHolder) holder;
      final LinkResource resource = resources.get(position);

      itemHolder.titleView.setText(resource.getLinkResourceName());

      itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener is set before startAnimation, so the action at the end of the animation
          // uses the resource of the row just tapped.
          animation.setAnimationListener(new ResourceAnimationListener(resource));
          itemHolder.titleView.startAnimation(animation);
        }
      });
    }
  }

  private class ResourceHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    ResourceHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.txtName);
    }
  }

  private class ResourceAnimationListener implements Animation.AnimationListener {
    private LinkResource resource;

    ResourceAnimationListener(LinkResource resource) {
      this.resource = resource;
    }

    /**
     * Empty because the AnimationListener interface requires the method; only onAnimationEnd acts.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      Intent intent;
      // A non-link resource opens SubLinkResourcesActivity with the resource under the "Model"
      // extra; a link resource goes to whatever app handles the URL.
      if (!resource.isLink()) {
        intent = new Intent(activity, SubLinkResourcesActivity.class);
        intent.putExtra("Model", resource);
      } else {
        // The URL must not be null, because contains is called on it next.
        String url = resource.getResourceUrl();
        // Only a URL with no "https" anywhere in it is rewritten, and only a leading "http:" is
        // changed: a value starting with "http:" gets "https:" in its place, and any other value
        // is left as it is.
        if (!url.contains("https")) {
          url = url.replaceFirst("^http:", "https:");
        }
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        Log.e("~~~onAnimationEnd: ", url);
      }
      // Both branches share this launch and the slide-left transition.
      activity.startActivity(intent);
      AppUtils.applySlideLeftTransition(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }
}
