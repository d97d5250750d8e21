/*
 * Wraps the bullet-screen message row, a LinearLayout root holding a badge view, a bubble layout
 * and a message text view, so callers reach each child through a final field instead of repeated
 * lookups. Both inflate overloads end in bind, which looks the three children up by ID and either
 * returns a fully populated binding or throws, naming the first child it could not find. The
 * binding holds only the view references fixed at construction, so it stays valid for as long as
 * the view tree it was bound to.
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

public final class ItemRoomMsgBulletScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final LinearLayout layoutBubble;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgBulletScreenBinding(@NonNull LinearLayout rootView,
      @NonNull UserBadgeView badgeLevels, @NonNull LinearLayout layoutBubble,
      @NonNull MyTextView tvMsgContent) {
    this.rootView = rootView;
    this.badgeLevels = badgeLevels;
    this.layoutBubble = layoutBubble;
    this.tvMsgContent = tvMsgContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgBulletScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgBulletScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent only supplies layout params during inflation and
    // the root is added by hand below; attachToParent true with a null parent therefore fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.item_room_msg_bullet_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgBulletScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // Lookups run badgeLevels, layoutBubble, tvMsgContent in that order; the first null stops the
    // search, so only the earliest missing child is reported even if several are absent.
    missingId: {
      id = R.id.badgeLevels;
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      id = R.id.layoutBubble;
      LinearLayout layoutBubble = ViewBindings.findChildViewById(rootView, id);
      if (layoutBubble == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ItemRoomMsgBulletScreenBinding((LinearLayout) rootView, badgeLevels, layoutBubble,
          tvMsgContent);
    }
    // getResourceName returns the package:type/entry form, so a missing bubble yields a message
    // ending in ":id/layoutBubble".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
