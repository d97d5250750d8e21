/*
 * Gives typed access to a row layout with an avatar, a time icon, four text views and a divider,
 * all under a MyConstraintLayout root. The inflate overloads build the tree from item_room_kickout
 * and pass it to bind. bind resolves the seven children one after another and constructs the
 * holder only after every lookup succeeds. A missing child stops the sequence at that point, so
 * later children are not searched.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomKickoutBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivTimeIcon;

  @NonNull
  public final MyTextView tvKickOutTime;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvUnblock;

  @NonNull
  public final MyTextView tvUserId;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDivider;

  private ItemRoomKickoutBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull ImageView ivTimeIcon,
      @NonNull MyTextView tvKickOutTime, @NonNull MyTextView tvNickname,
      @NonNull MyTextView tvUnblock, @NonNull MyTextView tvUserId, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivTimeIcon = ivTimeIcon;
    this.tvKickOutTime = tvKickOutTime;
    this.tvNickname = tvNickname;
    this.tvUnblock = tvUnblock;
    this.tvUserId = tvUserId;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomKickoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomKickoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the layout's own root; when
    // the flag is true, the root is added afterward with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_kickout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomKickoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, ivAvatar first and viewDivider last; if ivTimeIcon and
      // tvUserId are both absent, the break at ivTimeIcon leaves id as R.id.ivTimeIcon, and only
      // that name is reported.
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivTimeIcon;
      ImageView ivTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeIcon == null) {
        break missingId;
      }

      id = R.id.tvKickOutTime;
      MyTextView tvKickOutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvKickOutTime == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvUnblock;
      MyTextView tvUnblock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnblock == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      MyTextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemRoomKickoutBinding((MyConstraintLayout) rootView, ivAvatar, ivTimeIcon,
          tvKickOutTime, tvNickname, tvUnblock, tvUserId, viewDivider);
    }
    // getResourceName turns the numeric id back into its full resource name for the message, and
    // it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
