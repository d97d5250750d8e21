/*
 * Binds the item_gift_tab layout, whose entire tree is one MyTextView, so there are no child
 * lookups and getRoot is the only accessor. bind checks for null and casts, and inflate feeds it
 * the newly inflated view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemGiftTabBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  private ItemGiftTabBinding(@NonNull MyTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the MyTextView itself; a true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_gift_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a MyTextView.
    return new ItemGiftTabBinding((MyTextView) rootView);
  }
}
