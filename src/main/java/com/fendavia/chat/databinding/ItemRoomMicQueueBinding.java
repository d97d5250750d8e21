/*
 * Wraps the views of the item_room_mic_queue layout: a ConstraintLayout root holding an avatar
 * MyImageView and five MyTextViews. inflate creates the tree from that layout and passes its root
 * to bind, which resolves six ids in order and returns a new instance only if none is missing.
 * Otherwise it throws a NullPointerException naming the first missing one. Each call to inflate or
 * bind makes a new, separate object over the views it is given.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMicQueueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final MyTextView tvIndex;

  @NonNull
  public final MyTextView tvJoin;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvRemove;

  @NonNull
  public final MyTextView tvWaiting;

  private ItemRoomMicQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull MyTextView tvIndex, @NonNull MyTextView tvJoin,
      @NonNull MyTextView tvNickname, @NonNull MyTextView tvRemove, @NonNull MyTextView tvWaiting) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvIndex = tvIndex;
    this.tvJoin = tvJoin;
    this.tvNickname = tvNickname;
    this.tvRemove = tvRemove;
    this.tvWaiting = tvWaiting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMicQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller adds getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMicQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_mic_queue, parent, false);
    if (attachToParent) {
      // Done by hand after inflating with attachToRoot false, so a null parent with attachToParent
      // true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMicQueueBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Each step sets id before its lookup, so on any break id names the view just searched for.
    missingId: {
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      MyTextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      MyTextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvRemove;
      MyTextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.tvWaiting;
      // The last of six lookups; reaching the next line means all six views exist beneath the
      // root.
      MyTextView tvWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvWaiting == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout, even though
      // every child was found.
      return new ItemRoomMicQueueBinding((ConstraintLayout) rootView, ivAvatar, tvIndex, tvJoin,
          tvNickname, tvRemove, tvWaiting);
    }
    // If tvJoin and tvWaiting are both absent, the message is "Missing required view with ID:
    // com.fendavia.chat:id/tvJoin".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
