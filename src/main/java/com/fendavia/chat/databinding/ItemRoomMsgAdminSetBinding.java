/*
 * Wraps the views of the item_room_msg_admin_set layout, a LinearLayout root around one
 * MyTextView. inflate builds the tree and passes the root to bind. bind looks up that one child
 * and returns an instance holding it with the root, or throws a NullPointerException when it is
 * absent.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMsgAdminSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgAdminSetBinding(@NonNull LinearLayout rootView,
      @NonNull MyTextView tvMsgContent) {
    this.rootView = rootView;
    this.tvMsgContent = tvMsgContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgAdminSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgAdminSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching is done next and only when requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_msg_admin_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgAdminSetBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, after the child was
      // already found.
      return new ItemRoomMsgAdminSetBinding((LinearLayout) rootView, tvMsgContent);
    }
    // tvMsgContent is the only id checked, so the message always names it, e.g.
    // "com.fendavia.chat:id/tvMsgContent".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
