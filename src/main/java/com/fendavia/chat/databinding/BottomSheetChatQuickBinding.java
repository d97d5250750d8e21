/*
 * Binds the bottom_sheet_chat_quick layout to seven typed fields: a Group, two ImageViews, a
 * RecyclerView and three TextViews under a ConstraintLayout root. Both inflate overloads end in
 * bind, which makes seven lookups in declaration order and returns only when all of them succeed.
 * A failed lookup is turned into a NullPointerException that names the missing id, so a layout
 * edit that drops or renames one of these ids shows up the first time the layout is bound. The
 * fields are final and public, so callers read views straight from the binding for as long as it
 * lives.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class BottomSheetChatQuickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies its visibility to the views it
   * references, so one call on this field can show or hide all of them together.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetChatQuickBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupEmpty, @NonNull ImageView ivClose, @NonNull ImageView ivEmpty,
      @NonNull RecyclerView rvList, @NonNull TextView tvAdd, @NonNull TextView tvEmptyHint,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.groupEmpty = groupEmpty;
    this.ivClose = ivClose;
    this.ivEmpty = ivEmpty;
    this.rvList = rvList;
    this.tvAdd = tvAdd;
    this.tvEmptyHint = tvEmptyHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChatQuickBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false: the root is not attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChatQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here and done by the addView below, so the parent is used only to
    // build layout params unless attachToParent is set, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.bottom_sheet_chat_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChatQuickBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With all seven views present the block makes seven lookups and returns from inside it; any
    // break skips straight to the error below, carrying the id set just before it.
    missingId: {
      id = R.id.groupEmpty;
      // findChildViewById searches only below rootView, so each id here must belong to a
      // descendant of the root, not to the root view itself.
      Group groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.rvList;
      // The generic lookup casts to the declared type, so a view with this id that is not a
      // RecyclerView fails with a ClassCastException instead of the missing-view error.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout because getRoot declares that type; a layout with a
      // different top element fails here.
      return new BottomSheetChatQuickBinding((ConstraintLayout) rootView, groupEmpty, ivClose,
          ivEmpty, rvList, tvAdd, tvEmptyHint, tvTitle);
    }
    // Since id was last set before the failed lookup, the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
