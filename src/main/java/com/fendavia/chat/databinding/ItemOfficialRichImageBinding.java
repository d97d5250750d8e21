/*
 * Binds a layout that is a single MyImageView with no children, so the binding holds only that
 * root and bind does no child lookups.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class ItemOfficialRichImageBinding implements ViewBinding {
  @NonNull
  private final MyImageView rootView;

  private ItemOfficialRichImageBinding(@NonNull MyImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MyImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfficialRichImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfficialRichImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the image itself; when attaching is
    // requested, addView does it.
    View root = inflater.inflate(R.layout.item_official_rich_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfficialRichImageBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null root is rejected here with a
    // NullPointerException naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not a MyImageView.
    return new ItemOfficialRichImageBinding((MyImageView) rootView);
  }
}
