/*
 * Wraps the item_quick_list_text layout, whose root is its only bound view: one MyTextView
 * returned by getRoot() and also held as tvContent. Inflation works as in the other item bindings,
 * but bind searches for no children; it only null-checks and casts.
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

public final class ItemQuickListTextBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  @NonNull
  public final MyTextView tvContent;

  private ItemQuickListTextBinding(@NonNull MyTextView rootView, @NonNull MyTextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickListTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_quick_list_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickListTextBinding bind(@NonNull View rootView) {
    // The explicit check is needed because @NonNull is not enforced at run time; it makes a null
    // argument fail with a NullPointerException named after the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root is the content view. A root that is not a MyTextView
    // throws ClassCastException.
    MyTextView tvContent = (MyTextView) rootView;

    return new ItemQuickListTextBinding((MyTextView) rootView, tvContent);
  }
}
