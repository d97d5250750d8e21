/*
 * Gives typed access to the gift message row: a LinearLayout root with a badge view, a FrameLayout
 * holding the content and a message text view. The inflate overloads produce the row and pass it
 * to bind, which locates each child by ID and returns a binding only when all three exist.
 * Otherwise it throws, naming the first child missing in lookup order.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.UserBadgeView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMsgGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final FrameLayout layoutMsgContent;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgGiftBinding(@NonNull LinearLayout rootView,
      @NonNull UserBadgeView badgeLevels, @NonNull FrameLayout layoutMsgContent,
      @NonNull MyTextView tvMsgContent) {
    this.rootView = rootView;
    this.badgeLevels = badgeLevels;
    this.layoutMsgContent = layoutMsgContent;
    this.tvMsgContent = tvMsgContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only shapes the layout params; a true flag then
    // adds the root explicitly and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_room_msg_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgGiftBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // Children are checked badgeLevels first, then layoutMsgContent, then tvMsgContent; the first
    // null ends the search, so later children are not checked.
    missingId: {
      id = R.id.badgeLevels;
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      id = R.id.layoutMsgContent;
      // The view under this ID must be a FrameLayout, or the assignment throws ClassCastException.
      FrameLayout layoutMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsgContent == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // Casting the root requires the layout root to be a LinearLayout.
      return new ItemRoomMsgGiftBinding((LinearLayout) rootView, badgeLevels, layoutMsgContent,
          tvMsgContent);
    }
    // Resolves the ID to its package:type/entry name, for example ending in ":id/tvMsgContent"
    // when only the text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
