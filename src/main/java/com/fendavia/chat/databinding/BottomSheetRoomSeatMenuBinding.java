/*
 * Binds the bottom_sheet_room_seat_menu layout, which holds invite, join and lock rows, each with
 * an icon, a text and a LinearLayout wrapper, plus a cancel text and a divider. inflate builds the
 * tree and passes its root to bind. bind fetches each child by ID in field order and aborts on the
 * first absent one. layoutPanel is not looked up: it is the root itself, so it and getRoot always
 * return the same ConstraintLayout.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class BottomSheetRoomSeatMenuBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the same object is also published as layoutPanel.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivInvite;

  @NonNull
  public final ImageView ivJoin;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final LinearLayout layoutInvite;

  @NonNull
  public final LinearLayout layoutJoin;

  @NonNull
  public final LinearLayout layoutLock;

  /**
   * Refers to the same object as rootView, because bind assigns it from the root cast rather than
   * from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final MyTextView tvCancel;

  @NonNull
  public final MyTextView tvInvite;

  @NonNull
  public final MyTextView tvJoin;

  @NonNull
  public final MyTextView tvLock;

  @NonNull
  public final View viewDivider;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private BottomSheetRoomSeatMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivInvite, @NonNull ImageView ivJoin, @NonNull ImageView ivLock,
      @NonNull LinearLayout layoutInvite, @NonNull LinearLayout layoutJoin,
      @NonNull LinearLayout layoutLock, @NonNull ConstraintLayout layoutPanel,
      @NonNull MyTextView tvCancel, @NonNull MyTextView tvInvite, @NonNull MyTextView tvJoin,
      @NonNull MyTextView tvLock, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivInvite = ivInvite;
    this.ivJoin = ivJoin;
    this.ivLock = ivLock;
    this.layoutInvite = layoutInvite;
    this.layoutJoin = layoutJoin;
    this.layoutLock = layoutLock;
    this.layoutPanel = layoutPanel;
    this.tvCancel = tvCancel;
    this.tvInvite = tvInvite;
    this.tvJoin = tvJoin;
    this.tvLock = tvLock;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRoomSeatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRoomSeatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root receive layout params from parent while still
    // returning the root itself to bind.
    View root = inflater.inflate(R.layout.bottom_sheet_room_seat_menu, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRoomSeatMenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its ID in id for the error message.
    int id;
    missingId: {
      id = R.id.ivInvite;
      // The declared type is checked when the generic lookup result is assigned, so an unexpected
      // view class under this ID throws ClassCastException.
      ImageView ivInvite = ViewBindings.findChildViewById(rootView, id);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.ivJoin;
      ImageView ivJoin = ViewBindings.findChildViewById(rootView, id);
      if (ivJoin == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.layoutInvite;
      // Each row wrapper must be a LinearLayout or a subclass for its assignment to succeed.
      LinearLayout layoutInvite = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvite == null) {
        break missingId;
      }

      id = R.id.layoutJoin;
      LinearLayout layoutJoin = ViewBindings.findChildViewById(rootView, id);
      if (layoutJoin == null) {
        break missingId;
      }

      id = R.id.layoutLock;
      LinearLayout layoutLock = ViewBindings.findChildViewById(rootView, id);
      if (layoutLock == null) {
        break missingId;
      }

      // Taken by casting the root, with no lookup or null check. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, before the remaining five views
      // are examined.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.tvCancel;
      MyTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvInvite;
      MyTextView tvInvite = ViewBindings.findChildViewById(rootView, id);
      if (tvInvite == null) {
        break missingId;
      }

      id = R.id.tvJoin;
      MyTextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvLock;
      MyTextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // Typed as a plain View, so any view class under this ID is accepted; only its absence
      // fails.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; both casts yield the object already held in
      // layoutPanel.
      return new BottomSheetRoomSeatMenuBinding((ConstraintLayout) rootView, ivInvite, ivJoin,
          ivLock, layoutInvite, layoutJoin, layoutLock, layoutPanel, tvCancel, tvInvite, tvJoin,
          tvLock, viewDivider);
    }
    // Example: if every lookup through tvInvite succeeds but tvJoin is absent, id holds
    // R.id.tvJoin. tvLock and viewDivider are never searched, and the exception names tvJoin by
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
