/*
 * Holds typed references to the follow-message row: a LinearLayout root with a badge view and a
 * message text view beneath it. The inflate overloads build the row from its layout resource and
 * hand it to bind, which resolves both children by ID before constructing the binding, so a
 * returned instance never has a null field. If either child is missing, bind throws instead of
 * returning a partial binding.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.UserBadgeView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMsgFollowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgFollowBinding(@NonNull LinearLayout rootView,
      @NonNull UserBadgeView badgeLevels, @NonNull MyTextView tvMsgContent) {
    this.rootView = rootView;
    this.badgeLevels = badgeLevels;
    this.tvMsgContent = tvMsgContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent only contributes layout params; when
    // attachToParent is true the root is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_msg_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgFollowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // badgeLevels is looked up first, so if both children are absent the exception names
    // badgeLevels, not tvMsgContent.
    missingId: {
      id = R.id.badgeLevels;
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; a different root type fails with
      // ClassCastException.
      return new ItemRoomMsgFollowBinding((LinearLayout) rootView, badgeLevels, tvMsgContent);
    }
    // Converts the numeric ID into its package:type/entry name so that the exception says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
