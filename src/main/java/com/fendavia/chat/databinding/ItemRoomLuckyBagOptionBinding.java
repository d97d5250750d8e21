/*
 * Wraps the views of the item_room_lucky_bag_option layout, whose root is a MyLinearLayout holding
 * an icon image and a MyTextView label. inflate builds the tree and always ends in bind. bind
 * looks up both children in order and builds the instance through the private constructor, or
 * throws a NullPointerException naming the first missing id.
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
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomLuckyBagOptionBinding implements ViewBinding {
  @NonNull
  private final MyLinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final MyTextView tvLabel;

  private ItemRoomLuckyBagOptionBinding(@NonNull MyLinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull MyTextView tvLabel) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public MyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomLuckyBagOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_lucky_bag_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomLuckyBagOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      // The local's type decides the check: a view with this id that is a plain TextView rather
      // than a MyTextView fails with ClassCastException, not with the missing-view error.
      MyTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new ItemRoomLuckyBagOptionBinding((MyLinearLayout) rootView, ivIcon, tvLabel);
    }
    // If ivIcon is present but tvLabel is not, id still holds R.id.tvLabel here, so the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
