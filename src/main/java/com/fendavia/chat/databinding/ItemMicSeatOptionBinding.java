/*
 * Binds the item_mic_seat_option layout, a ConstraintLayout root with four required children, one
 * typed as a plain View. The inflate overloads build the tree and pass it to bind. bind fetches
 * each child by ID, and the constructor runs only when all were found, so every field of a
 * returned binding is non-null. The binding holds only these references.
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

public final class ItemMicSeatOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSeatCheck;

  @NonNull
  public final ImageView ivSeatPreview;

  @NonNull
  public final TextView tvSeatLabel;

  /**
   * Declared as View, so whatever class sits under R.id.viewSeatStroke is accepted without a cast
   * failure.
   */
  @NonNull
  public final View viewSeatStroke;

  private ItemMicSeatOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSeatCheck, @NonNull ImageView ivSeatPreview,
      @NonNull TextView tvSeatLabel, @NonNull View viewSeatStroke) {
    this.rootView = rootView;
    this.ivSeatCheck = ivSeatCheck;
    this.ivSeatPreview = ivSeatPreview;
    this.tvSeatLabel = tvSeatLabel;
    this.viewSeatStroke = viewSeatStroke;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMicSeatOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMicSeatOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the returned view is the ConstraintLayout root itself; addView below needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_mic_seat_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMicSeatOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The order ivSeatCheck, ivSeatPreview, tvSeatLabel, viewSeatStroke decides which ID is
    // reported when several are missing: only the first absent one reaches the exception.
    missingId: {
      id = R.id.ivSeatCheck;
      ImageView ivSeatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSeatCheck == null) {
        break missingId;
      }

      id = R.id.ivSeatPreview;
      ImageView ivSeatPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivSeatPreview == null) {
        break missingId;
      }

      id = R.id.tvSeatLabel;
      TextView tvSeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatLabel == null) {
        break missingId;
      }

      id = R.id.viewSeatStroke;
      View viewSeatStroke = ViewBindings.findChildViewById(rootView, id);
      if (viewSeatStroke == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout last, so a layout with the wrong root type passes all
      // four lookups and then fails with ClassCastException.
      return new ItemMicSeatOptionBinding((ConstraintLayout) rootView, ivSeatCheck, ivSeatPreview,
          tvSeatLabel, viewSeatStroke);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
