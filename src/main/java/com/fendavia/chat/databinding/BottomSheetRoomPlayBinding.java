/*
 * Gives direct, typed access to the views of the bottom_sheet_room_play layout so callers need no
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds each required child by ID in a fixed order, casts the root to MyConstraintLayout and hands
 * everything to the private constructor. bind can also be called on its own for a tree inflated
 * elsewhere. Every field is final and set once, so a binding always reflects the exact tree it was
 * built from.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class BottomSheetRoomPlayBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns this same object on every call.
   */
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final TextView btnApply;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ProgressBar progressPlays;

  @NonNull
  public final RecyclerView rvPlays;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final MyTextView tvTitle;

  private BottomSheetRoomPlayBinding(@NonNull MyConstraintLayout rootView, @NonNull TextView btnApply,
      @NonNull ImageView ivClose, @NonNull ImageView ivHelp, @NonNull ProgressBar progressPlays,
      @NonNull RecyclerView rvPlays, @NonNull TextView tvEmpty, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.ivClose = ivClose;
    this.ivHelp = ivHelp;
    this.progressPlays = progressPlays;
    this.rvPlays = rvPlays;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRoomPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_* attributes take effect only once the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRoomPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // root. The layout's own root is still returned rather than the parent, which is what bind
    // expects; attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_room_play, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRoomPlayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its ID in id for the error message.
    int id;
    missingId: {
      id = R.id.btnApply;
      // findChildViewById is generic, so the declared type acts as a cast: a view of another class
      // under this ID throws ClassCastException instead of reaching the null check.
      TextView btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.progressPlays;
      ProgressBar progressPlays = ViewBindings.findChildViewById(rootView, id);
      if (progressPlays == null) {
        break missingId;
      }

      id = R.id.rvPlays;
      RecyclerView rvPlays = ViewBindings.findChildViewById(rootView, id);
      if (rvPlays == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Assumes the layout's top element is a MyConstraintLayout; any other root class throws
      // ClassCastException here.
      return new BottomSheetRoomPlayBinding((MyConstraintLayout) rootView, btnApply, ivClose,
          ivHelp, progressPlays, rvPlays, tvEmpty, tvTitle);
    }
    // Example: if btnApply and ivClose are found but ivHelp is not, id still holds R.id.ivHelp.
    // The four later views are never searched, and getResourceName turns that ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
