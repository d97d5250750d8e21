/*
 * Wraps the lucky-gift message row: a LinearLayout root containing a badge view, a FrameLayout
 * content container and a message text view. Inflation through either overload ends in bind, which
 * looks up all three children by ID in a fixed order and builds the binding only once each is
 * found. A missing child ends binding with an exception naming that child, so a returned binding
 * never holds a null view.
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

public final class ItemRoomMsgLuckyGiftBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final FrameLayout layoutMsgContent;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgLuckyGiftBinding(@NonNull LinearLayout rootView,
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
  public static ItemRoomMsgLuckyGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgLuckyGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; when attachToParent is true the root
    // is added afterwards, and a null parent would throw at addView.
    View root = inflater.inflate(R.layout.item_room_msg_lucky_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgLuckyGiftBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // Order is badgeLevels, layoutMsgContent, tvMsgContent; with the badge present but the
    // container missing, the reported ID is layoutMsgContent and the text view lookup is skipped.
    missingId: {
      id = R.id.badgeLevels;
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      id = R.id.layoutMsgContent;
      // The view with this ID must be a FrameLayout, or the assignment throws ClassCastException.
      FrameLayout layoutMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsgContent == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemRoomMsgLuckyGiftBinding((LinearLayout) rootView, badgeLevels, layoutMsgContent,
          tvMsgContent);
    }
    // getResourceName gives the package:type/entry form of the missing ID for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
