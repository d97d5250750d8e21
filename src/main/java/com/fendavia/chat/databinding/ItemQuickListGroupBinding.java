/*
 * Binds item_quick_list_group, a MyConstraintLayout holding a group title, a send text, delete and
 * edit icons, a divider and a container for the group's items. bind resolves all six children in a
 * fixed order and builds the binding only when each exists; otherwise it throws, naming the first
 * missing id. layoutItems is returned as a LinearLayout, a ViewGroup whose own children are not
 * bound here.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemQuickListGroupBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout layoutItems;

  @NonNull
  public final MyTextView tvGroupTitle;

  @NonNull
  public final MyTextView tvSend;

  /**
   * Typed only as View, so no widget methods beyond View are available without a cast.
   */
  @NonNull
  public final View vActionDivider;

  private ItemQuickListGroupBinding(@NonNull MyConstraintLayout rootView,
      @NonNull ImageView ivDelete, @NonNull ImageView ivEdit, @NonNull LinearLayout layoutItems,
      @NonNull MyTextView tvGroupTitle, @NonNull MyTextView tvSend,
      @NonNull View vActionDivider) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivEdit = ivEdit;
    this.layoutItems = layoutItems;
    this.tvGroupTitle = tvGroupTitle;
    this.tvSend = tvSend;
    this.vActionDivider = vActionDivider;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickListGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation with the parent's layout params; attachToParent true calls addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quick_list_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickListGroupBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is ivDelete, ivEdit, layoutItems, tvGroupTitle, tvSend, vActionDivider. For
    // example, if ivEdit and tvSend are both absent, the break happens at ivEdit and tvSend is
    // never searched.
    missingId: {
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.layoutItems;
      // If the view under this id is not a LinearLayout, the assignment throws ClassCastException
      // rather than breaking out of the block.
      LinearLayout layoutItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutItems == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      MyTextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tvSend;
      MyTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.vActionDivider;
      View vActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (vActionDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a MyConstraintLayout.
      return new ItemQuickListGroupBinding((MyConstraintLayout) rootView, ivDelete, ivEdit,
          layoutItems, tvGroupTitle, tvSend, vActionDivider);
    }
    // id holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
