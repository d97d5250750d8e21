/*
 * Binds the dialog_check_in layout: a ConstraintLayout root with action views, a fading edge view,
 * an image, a progress bar, a day list and two text views. inflate builds the tree and passes the
 * root to bind. bind fetches all nine children by ID in field order, stopping at the first absent
 * one. On success it hands them to the private constructor, so every public field is non-null and
 * fixed for the binding's life.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.FadeEdgeView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogCheckInBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the same root passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnCheckIn;

  @NonNull
  public final MyLinearLayout btnPlay;

  @NonNull
  public final MyTextView btnSendGift;

  @NonNull
  public final FadeEdgeView fadeCheckInDays;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvCheckInDays;

  @NonNull
  public final MyTextView tvSubtitle;

  @NonNull
  public final MyTextView tvTitle;

  /**
   * Private so that bindings exist only after bind has verified every view.
   */
  private DialogCheckInBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnCheckIn,
      @NonNull MyLinearLayout btnPlay, @NonNull MyTextView btnSendGift,
      @NonNull FadeEdgeView fadeCheckInDays, @NonNull ImageView ivCard,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvCheckInDays,
      @NonNull MyTextView tvSubtitle, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.btnCheckIn = btnCheckIn;
    this.btnPlay = btnPlay;
    this.btnSendGift = btnSendGift;
    this.fadeCheckInDays = fadeCheckInDays;
    this.ivCard = ivCard;
    this.progressLoading = progressLoading;
    this.rvCheckInDays = rvCheckInDays;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false returns the layout's own root for bind, yet still lets
    // parent supply its layout params.
    View root = inflater.inflate(R.layout.dialog_check_in, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckInBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its ID in id for the error message.
    int id;
    missingId: {
      id = R.id.btnCheckIn;
      // The declared MyTextView type is checked on assignment, so a plain TextView or another
      // class under this ID throws ClassCastException rather than being reported as missing.
      MyTextView btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      // Looked up as a MyLinearLayout; the layout must declare this ID with that class or a
      // subclass.
      MyLinearLayout btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnSendGift;
      MyTextView btnSendGift = ViewBindings.findChildViewById(rootView, id);
      if (btnSendGift == null) {
        break missingId;
      }

      id = R.id.fadeCheckInDays;
      // The result must be a FadeEdgeView or a subclass for the assignment to succeed.
      FadeEdgeView fadeCheckInDays = ViewBindings.findChildViewById(rootView, id);
      if (fadeCheckInDays == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvCheckInDays;
      // The list view is required: without it, bind fails here even though the surrounding buttons
      // were found.
      RecyclerView rvCheckInDays = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckInDays == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      MyTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Assumes the layout's top element is a ConstraintLayout or a subclass; otherwise this cast
      // throws ClassCastException.
      return new DialogCheckInBinding((ConstraintLayout) rootView, btnCheckIn, btnPlay, btnSendGift,
          fadeCheckInDays, ivCard, progressLoading, rvCheckInDays, tvSubtitle, tvTitle);
    }
    // Example: if the first six views are found but rvCheckInDays is not, id holds
    // R.id.rvCheckInDays. tvSubtitle and tvTitle are never searched, and the exception names
    // rvCheckInDays.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
