/*
 * Binds the view_room_lucky_bag_entrance layout, exposing its three MyImageView and three
 * MyTextView children as public fields. inflate puts the layout's views straight into the given
 * parent and then binds that parent, so getRoot returns the caller's own ViewGroup rather than a
 * newly created view. bind looks up the six children in a fixed order and stops at the first one
 * that is missing, throwing with that view's resource name instead of returning a partial binding.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ViewRoomLuckyBagEntranceBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent or view the caller passed to bind;
   * no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MyImageView ivIcon;

  @NonNull
  public final MyImageView ivOpenBg;

  @NonNull
  public final MyImageView ivSlide;

  @NonNull
  public final MyTextView tvBadge;

  @NonNull
  public final MyTextView tvCountdown;

  @NonNull
  public final MyTextView tvOpen;

  private ViewRoomLuckyBagEntranceBinding(@NonNull View rootView, @NonNull MyImageView ivIcon,
      @NonNull MyImageView ivOpenBg, @NonNull MyImageView ivSlide, @NonNull MyTextView tvBadge,
      @NonNull MyTextView tvCountdown, @NonNull MyTextView tvOpen) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivOpenBg = ivOpenBg;
    this.ivSlide = ivSlide;
    this.tvBadge = tvBadge;
    this.tvCountdown = tvCountdown;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomLuckyBagEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the following bind must
    // search parent, not a separate root; the null check above makes sure there is a container to
    // fill.
    inflater.inflate(R.layout.view_room_lucky_bag_entrance, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRoomLuckyBagEntranceBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared error path below with id set
    // to the missing view; only a full pass through all six lookups reaches the return.
    missingId: {
      id = R.id.ivIcon;
      MyImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivOpenBg;
      MyImageView ivOpenBg = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenBg == null) {
        break missingId;
      }

      id = R.id.ivSlide;
      MyImageView ivSlide = ViewBindings.findChildViewById(rootView, id);
      if (ivSlide == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      MyTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      MyTextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      MyTextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      return new ViewRoomLuckyBagEntranceBinding(rootView, ivIcon, ivOpenBg, ivSlide, tvBadge,
          tvCountdown, tvOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
