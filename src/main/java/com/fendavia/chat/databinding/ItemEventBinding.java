/*
 * Binds the item_event layout, holding its ConstraintLayout root and five children, one of which
 * is the MyImageView ivBanner. inflate builds the tree and delegates to bind. bind resolves the
 * five ids in order and either constructs the binding or throws with the name of the first id not
 * found.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ivBanner is typed MyImageView, so the lookup result is cast to that class; a plain ImageView
   * under this id would throw ClassCastException in bind.
   */
  @NonNull
  public final MyImageView ivBanner;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout layoutPill;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ItemEventBinding(@NonNull ConstraintLayout rootView, @NonNull MyImageView ivBanner,
      @NonNull ImageView ivStatus, @NonNull LinearLayout layoutPill, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.ivStatus = ivStatus;
    this.layoutPill = layoutPill;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach set to false, inflate returns the item root itself instead of parent, so bind
    // always receives the layout's top element even when the item is then added to parent.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If ivBanner, ivStatus and layoutPill are found but tvStatus is not, the block exits with
      // id set to R.id.tvStatus, and tvTitle is never looked up.
      id = R.id.ivBanner;
      MyImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.layoutPill;
      LinearLayout layoutPill = ViewBindings.findChildViewById(rootView, id);
      if (layoutPill == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemEventBinding((ConstraintLayout) rootView, ivBanner, ivStatus, layoutPill,
          tvStatus, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
