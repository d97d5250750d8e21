/*
 * Binds the game-win message row: a LinearLayout root containing a badge view, a FrameLayout
 * content container and a message text view. Both inflate overloads inflate the layout and
 * delegate to bind, which fetches the three children by ID in a fixed order and wraps them with
 * the root. A missing child aborts binding with an exception naming it, so any binding returned
 * has every field set.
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

public final class ItemRoomMsgGameWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final FrameLayout layoutMsgContent;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgGameWinBinding(@NonNull LinearLayout rootView,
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
  public static ItemRoomMsgGameWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgGameWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params at inflation; attaching happens below as a separate
    // step, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_room_msg_game_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgGameWinBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // Search order is badgeLevels, layoutMsgContent, tvMsgContent; if the container is missing,
    // for example, the text view is never looked up and the container's ID is reported.
    missingId: {
      id = R.id.badgeLevels;
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      id = R.id.layoutMsgContent;
      // Declared as FrameLayout, so the view with this ID must be a FrameLayout or the assignment
      // fails with ClassCastException.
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
      return new ItemRoomMsgGameWinBinding((LinearLayout) rootView, badgeLevels, layoutMsgContent,
          tvMsgContent);
    }
    // getResourceName turns the ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
