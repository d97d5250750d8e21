/*
 * Binds item_quick_list_add: a root MyLinearLayout, which is also exposed as layoutAdd, and an
 * add-list text view under it. bind casts the root once for both fields and searches only for the
 * text view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class ItemQuickListAddBinding implements ViewBinding {
  @NonNull
  private final MyLinearLayout rootView;

  /**
   * Same object as rootView, so getRoot and layoutAdd refer to one view.
   */
  @NonNull
  public final MyLinearLayout layoutAdd;

  @NonNull
  public final TextView tvAddList;

  private ItemQuickListAddBinding(@NonNull MyLinearLayout rootView,
      @NonNull MyLinearLayout layoutAdd, @NonNull TextView tvAddList) {
    this.rootView = rootView;
    this.layoutAdd = layoutAdd;
    this.tvAddList = tvAddList;
  }

  @Override
  @NonNull
  public MyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickListAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickListAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflated root is returned; attaching is the explicit addView,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_quick_list_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickListAddBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // No lookup happens here: the root itself is layoutAdd, and the cast throws
      // ClassCastException if the root is not a MyLinearLayout.
      MyLinearLayout layoutAdd = (MyLinearLayout) rootView;

      // This is the only searched id, so a break always reports tvAddList.
      id = R.id.tvAddList;
      TextView tvAddList = ViewBindings.findChildViewById(rootView, id);
      if (tvAddList == null) {
        break missingId;
      }

      return new ItemQuickListAddBinding((MyLinearLayout) rootView, layoutAdd, tvAddList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
