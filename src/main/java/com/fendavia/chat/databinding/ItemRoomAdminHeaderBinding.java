/*
 * Gives typed access to the item_room_admin_header layout: a ConstraintLayout holding an
 * ImageView, ivVipSettings, and a MyTextView title. Both inflate overloads end in bind, which
 * looks up the two children in order. bind returns a binding only when both are found, so neither
 * field of a returned instance is null.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomAdminHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivVipSettings;

  @NonNull
  public final MyTextView tvTitle;

  private ItemRoomAdminHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivVipSettings, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.ivVipSettings = ivVipSettings;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomAdminHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomAdminHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent yields suitable layout parameters during inflation, while attaching happens only
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.item_room_admin_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomAdminHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    // If ivVipSettings is missing, the block exits with id still R.id.ivVipSettings and tvTitle is
    // never searched.
    missingId: {
      id = R.id.ivVipSettings;
      ImageView ivVipSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivVipSettings == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of a type other than ConstraintLayout throws ClassCastException here.
      return new ItemRoomAdminHeaderBinding((ConstraintLayout) rootView, ivVipSettings, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
