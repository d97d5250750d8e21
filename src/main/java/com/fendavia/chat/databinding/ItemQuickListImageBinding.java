/*
 * Holds typed references to the item_quick_list_image layout: a MyConstraintLayout root containing
 * one required ImageView, ivThumb. Both inflate overloads end in bind, and so does a caller that
 * already has the inflated view. bind looks up ivThumb and throws at once if it is absent, so a
 * returned instance never has a null field.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ItemQuickListImageBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  private ItemQuickListImageBinding(@NonNull MyConstraintLayout rootView,
      @NonNull ImageView ivThumb) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickListImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickListImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters suited to that parent, but attaching
    // is left to the step below so it happens only when asked; attachToParent true therefore needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_quick_list_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickListImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    missingId: {
      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MyConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemQuickListImageBinding((MyConstraintLayout) rootView, ivThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
