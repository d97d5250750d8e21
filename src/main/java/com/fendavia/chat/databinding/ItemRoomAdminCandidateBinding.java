/*
 * Gives typed access to the item_room_admin_candidate layout: a ConstraintLayout row with an
 * avatar MyImageView and the MyTextView children tvNickname, tvSetAdmin and tvUserId. Inflation
 * always ends in bind. bind finds the four children one after another and returns a binding only
 * if none is missing, leaving no null field in a returned instance.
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

public final class ItemRoomAdminCandidateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvSetAdmin;

  @NonNull
  public final MyTextView tvUserId;

  private ItemRoomAdminCandidateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull MyTextView tvNickname, @NonNull MyTextView tvSetAdmin,
      @NonNull MyTextView tvUserId) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvNickname = tvNickname;
    this.tvSetAdmin = tvSetAdmin;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomAdminCandidateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomAdminCandidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; the addView below attaches the row solely
    // when attachToParent is true, so a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_admin_candidate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomAdminCandidateBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    // Because id is reassigned before each search, it names the first missing view when the block
    // is left. If ivAvatar and tvNickname resolve but tvSetAdmin does not, the exception message
    // ends in id/tvSetAdmin.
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

      id = R.id.tvSetAdmin;
      MyTextView tvSetAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tvSetAdmin == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      MyTextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException at this
      // cast.
      return new ItemRoomAdminCandidateBinding((ConstraintLayout) rootView, ivAvatar, tvNickname,
          tvSetAdmin, tvUserId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
