/*
 * Holds typed references for a feed banner item in which a Banner sits alongside or within a
 * NestedScrollableHost under a ConstraintLayout root. inflate creates
 * R.layout.item_discover_feed_banner, and bind resolves banner first, then bannerHost, failing on
 * the first one that is absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.NestedScrollableHost;
import com.youth.banner.Banner;

public final class ItemDiscoverFeedBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final NestedScrollableHost bannerHost;

  private ItemDiscoverFeedBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Banner banner, @NonNull NestedScrollableHost bannerHost) {
    this.rootView = rootView;
    this.banner = banner;
    this.bannerHost = bannerHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverFeedBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverFeedBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_feed_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverFeedBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.banner;
      // The lookup calls findViewById on each child of the root, which searches that child's whole
      // subtree, so banner is found even if it is nested inside bannerHost rather than being a
      // direct child.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerHost;
      NestedScrollableHost bannerHost = ViewBindings.findChildViewById(rootView, id);
      if (bannerHost == null) {
        break missingId;
      }

      // If both views are absent, only banner is reported, because the block is left at the first
      // failure.
      return new ItemDiscoverFeedBannerBinding((ConstraintLayout) rootView, banner, bannerHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
