/*
 * Gives typed access to the views of a row layout that has an avatar image and three text views,
 * rooted at a MyConstraintLayout. The one-argument inflate passes no parent. The three-argument
 * inflate builds the view tree and can attach it. Both return through bind, which resolves the
 * four children in a fixed order before it calls the private constructor. Each instance holds only
 * the views found at bind time.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomBlockBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvUnblock;

  @NonNull
  public final MyTextView tvUserId;

  private ItemRoomBlockBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull MyTextView tvNickname,
      @NonNull MyTextView tvUnblock, @NonNull MyTextView tvUserId) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.tvUnblock = tvUnblock;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomBlockBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the resource being searched; for example, if tvUnblock is absent, id is R.id.tvUnblock
    // and the message ends with a name of the form package:id/tvUnblock.
    missingId: {
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      // The cast throws ClassCastException if the root is not a MyConstraintLayout, even when all
      // four children were found.
      return new ItemRoomBlockBinding((MyConstraintLayout) rootView, ivAvatar, tvNickname,
          tvUnblock, tvUserId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
