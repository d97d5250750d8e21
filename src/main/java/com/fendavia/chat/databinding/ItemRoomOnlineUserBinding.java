/*
 * Inflates or wraps the item_room_online_user layout and exposes six child views, among them a
 * UserBadgeView, an AvatarFrameView and a nested LinearLayout, alongside the LinearLayout root.
 * The inflate overloads end in bind, which finds each child by id under the root in a fixed order
 * and builds the holder only if all are present. If one is absent, bind throws a
 * NullPointerException naming the first id it could not find.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.UserBadgeView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomOnlineUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeUser;

  @NonNull
  public final AvatarFrameView frameAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final LinearLayout layoutContribution;

  @NonNull
  public final MyTextView tvContribution;

  @NonNull
  public final MyTextView tvNickname;

  private ItemRoomOnlineUserBinding(@NonNull LinearLayout rootView,
      @NonNull UserBadgeView badgeUser, @NonNull AvatarFrameView frameAvatar,
      @NonNull ImageView ivGender, @NonNull LinearLayout layoutContribution,
      @NonNull MyTextView tvContribution, @NonNull MyTextView tvNickname) {
    this.rootView = rootView;
    this.badgeUser = badgeUser;
    this.frameAvatar = frameAvatar;
    this.ivGender = ivGender;
    this.layoutContribution = layoutContribution;
    this.tvContribution = tvContribution;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomOnlineUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomOnlineUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root, which bind casts; parent, when present,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.item_room_online_user, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomOnlineUserBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Lookups run badgeUser, frameAvatar, ivGender, layoutContribution, tvContribution,
      // tvNickname; the first null stops the block, so later absent views go unreported.
      id = R.id.badgeUser;
      UserBadgeView badgeUser = ViewBindings.findChildViewById(rootView, id);
      if (badgeUser == null) {
        break missingId;
      }

      id = R.id.frameAvatar;
      AvatarFrameView frameAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frameAvatar == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      // layoutContribution is a child LinearLayout found by id, a different view from the
      // LinearLayout root.
      id = R.id.layoutContribution;
      LinearLayout layoutContribution = ViewBindings.findChildViewById(rootView, id);
      if (layoutContribution == null) {
        break missingId;
      }

      id = R.id.tvContribution;
      MyTextView tvContribution = ViewBindings.findChildViewById(rootView, id);
      if (tvContribution == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout, the root of this layout.
      return new ItemRoomOnlineUserBinding((LinearLayout) rootView, badgeUser, frameAvatar, ivGender,
          layoutContribution, tvContribution, tvNickname);
    }
    // id here is the first id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
