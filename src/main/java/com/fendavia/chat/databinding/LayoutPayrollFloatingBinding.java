/*
 * Wraps the layout_payroll_floating layout, exposing the payroll icon and two pending-count text
 * views as fields alongside a SlideConstraintLayout root. Callers either inflate the layout,
 * optionally adding it to a parent, or bind a view tree that is already inflated. Both routes end
 * in bind, which resolves the three children by id in a fixed order and throws if any of them is
 * absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.SlideConstraintLayout;

public final class LayoutPayrollFloatingBinding implements ViewBinding {
  @NonNull
  private final SlideConstraintLayout rootView;

  @NonNull
  public final ImageView ivPayroll;

  @NonNull
  public final TextView tvPendingCount;

  @NonNull
  public final TextView tvPendingLabel;

  private LayoutPayrollFloatingBinding(@NonNull SlideConstraintLayout rootView,
      @NonNull ImageView ivPayroll, @NonNull TextView tvPendingCount,
      @NonNull TextView tvPendingLabel) {
    this.rootView = rootView;
    this.ivPayroll = ivPayroll;
    this.tvPendingCount = tvPendingCount;
    this.tvPendingLabel = tvPendingLabel;
  }

  @Override
  @NonNull
  public SlideConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayrollFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching to the caller, so the root's XML layout params
    // are not applied from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayrollFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_payroll_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayrollFloatingBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in field order, so with ivPayroll present and tvPendingCount missing, id
      // holds R.id.tvPendingCount at the break and the message names that view.
      id = R.id.ivPayroll;
      ImageView ivPayroll = ViewBindings.findChildViewById(rootView, id);
      if (ivPayroll == null) {
        break missingId;
      }

      id = R.id.tvPendingCount;
      TextView tvPendingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingCount == null) {
        break missingId;
      }

      id = R.id.tvPendingLabel;
      TextView tvPendingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a SlideConstraintLayout, which is
      // what a root from another layout would cause.
      return new LayoutPayrollFloatingBinding((SlideConstraintLayout) rootView, ivPayroll,
          tvPendingCount, tvPendingLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the exception
    // message shows a readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
