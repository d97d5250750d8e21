/*
 * Collects the views of the dialog_profile_other layout into one object of typed final references,
 * so callers read fields instead of calling findViewById. Both inflate overloads build the view
 * tree and pass it to bind. bind finds the divider and four text views, checks that each is
 * present, casts the root to MyConstraintLayout and fills every field once through the private
 * constructor.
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
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class DialogProfileOtherBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvBlock;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvUnfollow;

  private DialogProfileOtherBinding(@NonNull MyConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView tvBlock, @NonNull TextView tvCancel, @NonNull TextView tvReport,
      @NonNull TextView tvUnfollow) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvBlock = tvBlock;
    this.tvCancel = tvCancel;
    this.tvReport = tvReport;
    this.tvUnfollow = tvUnfollow;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it, but attaching is done
    // by hand below. attachToParent true needs a non-null parent, because addView is then called
    // on it.
    View root = inflater.inflate(R.layout.dialog_profile_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileOtherBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvBlock;
      TextView tvBlock = ViewBindings.findChildViewById(rootView, id);
      if (tvBlock == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tvUnfollow;
      TextView tvUnfollow = ViewBindings.findChildViewById(rootView, id);
      if (tvUnfollow == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MyConstraintLayout. Any other root type fails here
      // with a ClassCastException, not with the missing-view error.
      return new DialogProfileOtherBinding((MyConstraintLayout) rootView, divider, tvBlock,
          tvCancel, tvReport, tvUnfollow);
    }
    // getResourceName gives the id's package:type/entry name, so a missing tvReport yields a
    // message ending in id/tvReport. Lookups run in the order above, so only the first absent view
    // is named even if later ones are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
