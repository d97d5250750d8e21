/*
 * Binds a constraint layout friend row to typed fields for a send button, an avatar, a nickname
 * and a user id text. inflate creates the row and hands it to bind. bind looks up the four
 * children in a fixed order and throws on the first one missing, so a returned binding always has
 * every field non-null.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemStoreFriendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnSend;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final TextView tvUserId;

  private ItemStoreFriendBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnSend,
      @NonNull ImageView ivAvatar, @NonNull MyTextView tvNickname, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params. addView attaches afterwards, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_store_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreFriendBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search and kept on a break. For example, if btnSend and ivAvatar are
    // found but tvNickname is not, the exception names tvNickname and tvUserId is never searched.
    missingId: {
      id = R.id.btnSend;
      MyTextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // All four children were found, and the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ItemStoreFriendBinding((ConstraintLayout) rootView, btnSend, ivAvatar, tvNickname,
          tvUserId);
    }
    // getResourceName turns the failed id into the name shown in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
