/*
 * Binds the bottom_sheet_room_radio layout, whose root is a LinearLayout holding a MyLinearLayout
 * container and two text views. inflate builds the tree and delegates to bind. bind looks up the
 * three children in a fixed order, stops at the first one missing, and otherwise builds an
 * immutable binding around the root.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class BottomSheetRoomRadioBinding implements ViewBinding {
  /**
   * Reached only through getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyLinearLayout container;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetRoomRadioBinding(@NonNull LinearLayout rootView,
      @NonNull MyLinearLayout container, @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRoomRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRoomRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still returns the layout's own root, which bind
    // needs, while letting the root receive layout params from parent.
    View root = inflater.inflate(R.layout.bottom_sheet_room_radio, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRoomRadioBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its ID in id for the error message.
    int id;
    missingId: {
      id = R.id.container;
      // The result is checked against MyLinearLayout on assignment, so a view of an unrelated
      // class under this ID throws ClassCastException.
      MyLinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      // The root must be a LinearLayout or a subclass; anything else throws ClassCastException.
      return new BottomSheetRoomRadioBinding((LinearLayout) rootView, container, tvSave, tvTitle);
    }
    // Example: a tree that has container but lacks tvSave leaves id at R.id.tvSave. tvTitle is
    // never searched, and the message names tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
