/*
 * Binds a user row in a linear layout to typed fields for its avatar, share icon, nickname and
 * user id text. inflate creates the row and passes it to bind. bind looks up the four children in
 * a fixed order and builds the binding only when all of them exist; otherwise it throws, naming
 * the first child it could not find.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomShareUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvUserId;

  private ItemRoomShareUserBinding(@NonNull LinearLayout rootView, @NonNull MyImageView ivAvatar,
      @NonNull ImageView ivShare, @NonNull MyTextView tvNickname, @NonNull MyTextView tvUserId) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivShare = ivShare;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomShareUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomShareUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params. The later addView does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_room_share_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomShareUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so the label's exit path reports exactly the
    // failed lookup. For example, if ivAvatar and ivShare exist but tvNickname does not, the
    // message names tvNickname, and tvUserId is never searched.
    missingId: {
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      MyTextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // All four children were found at this point, and the cast requires the root to be a
      // LinearLayout.
      return new ItemRoomShareUserBinding((LinearLayout) rootView, ivAvatar, ivShare, tvNickname,
          tvUserId);
    }
    // getResourceName turns the failed numeric id into its resource name so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
