/*
 * Binds the quick message edit layout to typed fields: inflate builds the tree from
 * R.layout.activity_quick_message_edit and passes its root to bind. bind looks up each required
 * child by id, stops at the first one absent and otherwise passes them all to the private
 * constructor. getRoot hands back the ConstraintLayout at the top of the tree for the caller to
 * show.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ActivityQuickMessageEditBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the inflated root to it; a different top element
   * in the layout makes bind throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNoteEdit;

  @NonNull
  public final ImageView ivNoteTip;

  /**
   * A second ConstraintLayout nested inside the root; its id is looked up below the root like
   * every other child, so it is a distinct view from rootView.
   */
  @NonNull
  public final ConstraintLayout layoutNote;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final TextView tvAddMessage;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvNoteLabel;

  @NonNull
  public final TextView tvNoteTip;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so any view class in the layout satisfies this lookup.
   */
  @NonNull
  public final View vNoteDivider;

  private ActivityQuickMessageEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivNoteEdit, @NonNull ImageView ivNoteTip,
      @NonNull ConstraintLayout layoutNote, @NonNull RecyclerView rvMessages,
      @NonNull TextView tvAddMessage, @NonNull TextView tvNote, @NonNull TextView tvNoteLabel,
      @NonNull TextView tvNoteTip, @NonNull TextView tvSave, @NonNull TextView tvTitle,
      @NonNull View vNoteDivider) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivNoteEdit = ivNoteEdit;
    this.ivNoteTip = ivNoteTip;
    this.layoutNote = layoutNote;
    this.rvMessages = rvMessages;
    this.tvAddMessage = tvAddMessage;
    this.tvNote = tvNote;
    this.tvNoteLabel = tvNoteLabel;
    this.tvNoteTip = tvNoteTip;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
    this.vNoteDivider = vNoteDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickMessageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickMessageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout's root, which
    // bind needs; the optional addView below attaches it afterwards and requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_quick_message_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickMessageEditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id for the error message.
    int id;
    // Any failed lookup leaves the block early, skipping the return, and falls through to the
    // exception after it.
    missingId: {
      // Lookups run in field order, so when several ids are absent the error always names the
      // earliest one, here starting with ivBack.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivNoteEdit;
      ImageView ivNoteEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteEdit == null) {
        break missingId;
      }

      id = R.id.ivNoteTip;
      ImageView ivNoteTip = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteTip == null) {
        break missingId;
      }

      id = R.id.layoutNote;
      ConstraintLayout layoutNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutNote == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.tvAddMessage;
      TextView tvAddMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMessage == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvNoteLabel;
      TextView tvNoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteLabel == null) {
        break missingId;
      }

      id = R.id.tvNoteTip;
      TextView tvNoteTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTip == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vNoteDivider;
      View vNoteDivider = ViewBindings.findChildViewById(rootView, id);
      if (vNoteDivider == null) {
        break missingId;
      }

      // Reached only when all twelve children were found.
      return new ActivityQuickMessageEditBinding((ConstraintLayout) rootView, ivBack, ivNoteEdit,
          ivNoteTip, layoutNote, rvMessages, tvAddMessage, tvNote, tvNoteLabel, tvNoteTip, tvSave,
          tvTitle, vNoteDivider);
    }
    // getResourceName yields the package:type/entry form of id for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
