/*
 * Binds a constraint layout cell holding an icon container, an icon image and a label to typed
 * fields. inflate creates the cell and calls bind, which searches iconContainer, ivIcon and
 * tvLabel in that order. bind returns a binding only when all three are found, and otherwise
 * throws naming the missing id.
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
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemStoreCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyConstraintLayout iconContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final MyTextView tvLabel;

  private ItemStoreCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyConstraintLayout iconContainer, @NonNull ImageView ivIcon,
      @NonNull MyTextView tvLabel) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. Attaching is done by addView, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_store_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current search, so a break reports the child that failed. For example, if
    // iconContainer is present but ivIcon is not, the message names ivIcon and tvLabel is skipped.
    missingId: {
      id = R.id.iconContainer;
      MyConstraintLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      MyTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // All three children exist here, and the cast requires the root to be a ConstraintLayout.
      return new ItemStoreCategoryBinding((ConstraintLayout) rootView, iconContainer, ivIcon,
          tvLabel);
    }
    // The id kept from the failed lookup is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
