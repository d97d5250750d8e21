/*
 * Binds the view_room_vip_entry layout, a ConstraintLayout root holding a MyImageView, a
 * RoomVipEntryBgImageView, two MyTextViews and a LevelBadgeView. The one-argument inflate
 * delegates to the three-argument form with no parent, and both end in bind, which resolves the
 * five children in order and builds the binding only when all of them are found. The root is cast
 * to ConstraintLayout, so bind also requires the passed view to be of that type.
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
import com.fendavia.room.widget.RoomVipEntryBgImageView;
import com.fendavia.ui.widget.LevelBadgeView;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ViewRoomVipEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivEntryAvatar;

  @NonNull
  public final RoomVipEntryBgImageView ivEntryBarBg;

  @NonNull
  public final MyTextView tvEntryJoined;

  @NonNull
  public final MyTextView tvEntryNickname;

  /**
   * Looked up last in bind, so it is reported as missing only after the four earlier views were
   * found.
   */
  @NonNull
  public final LevelBadgeView tvEntryWealth;

  private ViewRoomVipEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivEntryAvatar, @NonNull RoomVipEntryBgImageView ivEntryBarBg,
      @NonNull MyTextView tvEntryJoined, @NonNull MyTextView tvEntryNickname,
      @NonNull LevelBadgeView tvEntryWealth) {
    this.rootView = rootView;
    this.ivEntryAvatar = ivEntryAvatar;
    this.ivEntryBarBg = ivEntryBarBg;
    this.tvEntryJoined = tvEntryJoined;
    this.tvEntryNickname = tvEntryNickname;
    this.tvEntryWealth = tvEntryWealth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomVipEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoomVipEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it supplies layout params for the new root, while false keeps the
    // inflater from attaching it; attaching happens below only if attachToParent is true.
    View root = inflater.inflate(R.layout.view_room_vip_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoomVipEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivEntryAvatar;
      MyImageView ivEntryAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryAvatar == null) {
        break missingId;
      }

      id = R.id.ivEntryBarBg;
      RoomVipEntryBgImageView ivEntryBarBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryBarBg == null) {
        break missingId;
      }

      id = R.id.tvEntryJoined;
      MyTextView tvEntryJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryJoined == null) {
        break missingId;
      }

      id = R.id.tvEntryNickname;
      MyTextView tvEntryNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryNickname == null) {
        break missingId;
      }

      id = R.id.tvEntryWealth;
      LevelBadgeView tvEntryWealth = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryWealth == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, and it runs only
      // after all five children were found.
      return new ViewRoomVipEntryBinding((ConstraintLayout) rootView, ivEntryAvatar, ivEntryBarBg,
          tvEntryJoined, tvEntryNickname, tvEntryWealth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
