/*
 * Binds a row layout whose ConstraintLayout root holds two images and a label, and exposes them as
 * typed fields. The inflate overloads inflate the layout and defer to bind. bind looks up every
 * required child once and builds the binding only when all three are present.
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

public final class ItemMineMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMoreArrow;

  @NonNull
  public final ImageView ivMoreIcon;

  @NonNull
  public final TextView tvMoreLabel;

  private ItemMineMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMoreArrow,
      @NonNull ImageView ivMoreIcon, @NonNull TextView tvMoreLabel) {
    this.rootView = rootView;
    this.ivMoreArrow = ivMoreArrow;
    this.ivMoreIcon = ivMoreIcon;
    this.tvMoreLabel = tvMoreLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the row itself; passing parent
    // still lets the inflater build layout params suited to it, which addView then uses.
    View root = inflater.inflate(R.layout.item_mine_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineMoreBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Lookups run in the order arrow, icon, label, so if ivMoreIcon and tvMoreLabel are both
      // absent, the exception names ivMoreIcon.
      id = R.id.ivMoreArrow;
      ImageView ivMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreArrow == null) {
        break missingId;
      }

      id = R.id.ivMoreIcon;
      ImageView ivMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreIcon == null) {
        break missingId;
      }

      id = R.id.tvMoreLabel;
      TextView tvMoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreLabel == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ItemMineMoreBinding((ConstraintLayout) rootView, ivMoreArrow, ivMoreIcon,
          tvMoreLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
