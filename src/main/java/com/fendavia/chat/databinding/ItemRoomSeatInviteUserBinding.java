/*
 * Inflates or wraps the item_room_seat_invite_user layout and exposes five child views of its
 * LinearLayout root: a UserBadgeView, an AvatarFrameView, an ImageView and two MyTextViews. Each
 * inflate call ends in bind, which finds every child by id in a fixed order and builds the holder
 * only if all are present. Otherwise it throws a NullPointerException naming the first id it
 * failed to find.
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

public final class ItemRoomSeatInviteUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeUser;

  @NonNull
  public final AvatarFrameView frameAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final MyTextView tvInvite;

  @NonNull
  public final MyTextView tvNickname;

  private ItemRoomSeatInviteUserBinding(@NonNull LinearLayout rootView,
      @NonNull UserBadgeView badgeUser, @NonNull AvatarFrameView frameAvatar,
      @NonNull ImageView ivGender, @NonNull MyTextView tvInvite, @NonNull MyTextView tvNickname) {
    this.rootView = rootView;
    this.badgeUser = badgeUser;
    this.frameAvatar = frameAvatar;
    this.ivGender = ivGender;
    this.tvInvite = tvInvite;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomSeatInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomSeatInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as this layout's root so bind can cast it; parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.item_room_seat_invite_user, parent, false);
    // parent must be non-null here, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomSeatInviteUserBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Lookups run badgeUser, frameAvatar, ivGender, tvInvite, tvNickname; the first null stops
      // the block, so only that id is reported.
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

      id = R.id.tvInvite;
      MyTextView tvInvite = ViewBindings.findChildViewById(rootView, id);
      if (tvInvite == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout, the root of this layout, or a
      // ClassCastException follows.
      return new ItemRoomSeatInviteUserBinding((LinearLayout) rootView, badgeUser, frameAvatar,
          ivGender, tvInvite, tvNickname);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
