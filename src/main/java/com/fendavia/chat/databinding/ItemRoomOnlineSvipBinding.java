/*
 * Inflates or wraps the item_room_online_svip layout, a ConstraintLayout with a MyImageView, an
 * ImageView and two MyTextViews, and exposes those children as fields. Every inflate call ends in
 * bind, which finds each child by id in a fixed order and builds the holder only when all four
 * exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomOnlineSvipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivSeat;

  @NonNull
  public final MyTextView tvBadge;

  @NonNull
  public final MyTextView tvNickname;

  private ItemRoomOnlineSvipBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull ImageView ivSeat, @NonNull MyTextView tvBadge,
      @NonNull MyTextView tvNickname) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivSeat = ivSeat;
    this.tvBadge = tvBadge;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomOnlineSvipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomOnlineSvipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as this layout's root rather than parent; parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.item_room_online_svip, parent, false);
    // With attachToParent true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomOnlineSvipBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Order is ivAvatar, ivSeat, tvBadge, tvNickname; a null result breaks out with id still set
      // to that view's id.
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivSeat;
      ImageView ivSeat = ViewBindings.findChildViewById(rootView, id);
      if (ivSeat == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      MyTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout, so bind must receive this layout's
      // root.
      return new ItemRoomOnlineSvipBinding((ConstraintLayout) rootView, ivAvatar, ivSeat, tvBadge,
          tvNickname);
    }
    // id is the first one that was not found; getResourceName turns it into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
