/*
 * Binds the views of R.layout.activity_face_auth to typed public fields so callers can reach them
 * without repeated id lookups. A caller usually starts with inflate, which inflates the layout and
 * hands the root to bind; bind can also be called directly on a root that already exists. bind
 * looks up the 33 required child views by id in one fixed order and calls the private constructor
 * only when every lookup succeeds. The instance holds nothing but these final references, and
 * getRoot returns the root so the caller can place it.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

/**
 * Every public field is final and marked non-null, and that holds because the only way to get an
 * instance is bind, which refuses to construct one when any lookup returns null.
 */
public final class ActivityFaceAuthBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed only through getRoot as the ViewBinding
   * contract requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A constraint-layout Barrier is a helper positioned from the views it references rather than a
   * visible widget, yet bind still requires it under its id like every other field.
   */
  @NonNull
  public final Barrier barrierHints;

  @NonNull
  public final MyTextView btnStart;

  @NonNull
  public final MyTextView btnUpload;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHeaderBg;

  @NonNull
  public final ImageView ivHint1;

  @NonNull
  public final ImageView ivHint2;

  @NonNull
  public final ImageView ivHint3;

  /**
   * Declared as the project's MyImageView, not ImageView. The generic lookup casts to the declared
   * type, so a plain ImageView under this id would make bind throw a ClassCastException.
   */
  @NonNull
  public final MyImageView ivPhoto;

  @NonNull
  public final ImageView ivPhotoPlaceholder;

  @NonNull
  public final ImageView ivStepWarning;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutStepTitle;

  @NonNull
  public final TextView tvFailDesc;

  @NonNull
  public final TextView tvFailTitle;

  @NonNull
  public final TextView tvHint1;

  @NonNull
  public final TextView tvHint2;

  @NonNull
  public final TextView tvHint3;

  @NonNull
  public final TextView tvStepLabel1;

  @NonNull
  public final TextView tvStepLabel2;

  @NonNull
  public final TextView tvStepLabel3;

  @NonNull
  public final TextView tvStepNum1;

  @NonNull
  public final TextView tvStepNum2;

  @NonNull
  public final TextView tvStepNum3;

  @NonNull
  public final TextView tvStepTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final MyView vHint1Bg;

  @NonNull
  public final MyView vHint2Bg;

  @NonNull
  public final MyView vHint3Bg;

  @NonNull
  public final MyView vStep1;

  @NonNull
  public final MyView vStep2;

  @NonNull
  public final MyView vStep3;

  /**
   * Typed as plain View, so any view class under R.id.vStepLine satisfies the lookup.
   */
  @NonNull
  public final View vStepLine;

  /**
   * Private, so instances come only from bind. It stores each argument with no checks and relies
   * on bind having rejected nulls. The parameter order must match bind's final argument list,
   * because many neighbouring parameters share a type and a swap would still compile.
   */
  private ActivityFaceAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierHints, @NonNull MyTextView btnStart, @NonNull MyTextView btnUpload,
      @NonNull ImageView ivBack, @NonNull ImageView ivHeaderBg, @NonNull ImageView ivHint1,
      @NonNull ImageView ivHint2, @NonNull ImageView ivHint3, @NonNull MyImageView ivPhoto,
      @NonNull ImageView ivPhotoPlaceholder, @NonNull ImageView ivStepWarning,
      @NonNull ConstraintLayout layoutHeader, @NonNull LinearLayout layoutStepTitle,
      @NonNull TextView tvFailDesc, @NonNull TextView tvFailTitle, @NonNull TextView tvHint1,
      @NonNull TextView tvHint2, @NonNull TextView tvHint3, @NonNull TextView tvStepLabel1,
      @NonNull TextView tvStepLabel2, @NonNull TextView tvStepLabel3, @NonNull TextView tvStepNum1,
      @NonNull TextView tvStepNum2, @NonNull TextView tvStepNum3, @NonNull TextView tvStepTitle,
      @NonNull TextView tvTitle, @NonNull MyView vHint1Bg, @NonNull MyView vHint2Bg,
      @NonNull MyView vHint3Bg, @NonNull MyView vStep1, @NonNull MyView vStep2,
      @NonNull MyView vStep3, @NonNull View vStepLine) {
    this.rootView = rootView;
    this.barrierHints = barrierHints;
    this.btnStart = btnStart;
    this.btnUpload = btnUpload;
    this.ivBack = ivBack;
    this.ivHeaderBg = ivHeaderBg;
    this.ivHint1 = ivHint1;
    this.ivHint2 = ivHint2;
    this.ivHint3 = ivHint3;
    this.ivPhoto = ivPhoto;
    this.ivPhotoPlaceholder = ivPhotoPlaceholder;
    this.ivStepWarning = ivStepWarning;
    this.layoutHeader = layoutHeader;
    this.layoutStepTitle = layoutStepTitle;
    this.tvFailDesc = tvFailDesc;
    this.tvFailTitle = tvFailTitle;
    this.tvHint1 = tvHint1;
    this.tvHint2 = tvHint2;
    this.tvHint3 = tvHint3;
    this.tvStepLabel1 = tvStepLabel1;
    this.tvStepLabel2 = tvStepLabel2;
    this.tvStepLabel3 = tvStepLabel3;
    this.tvStepNum1 = tvStepNum1;
    this.tvStepNum2 = tvStepNum2;
    this.tvStepNum3 = tvStepNum3;
    this.tvStepTitle = tvStepTitle;
    this.tvTitle = tvTitle;
    this.vHint1Bg = vHint1Bg;
    this.vHint2Bg = vHint2Bg;
    this.vHint3Bg = vHint3Bg;
    this.vStep1 = vStep1;
    this.vStep2 = vStep2;
    this.vStep3 = vStep3;
    this.vStepLine = vStepLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater ignores the root's XML layout params and attaches the root
   * nowhere, so the caller must add it.
   */
  @NonNull
  public static ActivityFaceAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build the root's layout params for that parent's type, while
   * attachToRoot stays false so the inflater never adds the view itself.
   */
  @NonNull
  public static ActivityFaceAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_face_auth, parent, false);
    // Attaching happens here instead, before bind. With attachToParent true, parent must be
    // non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated root whose children carry the required ids, not only on one from
   * inflate. Each findChildViewById call searches the children of rootView, not rootView itself,
   * and its result is cast to the declared type.
   */
  @NonNull
  public static ActivityFaceAuthBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Leaving this block by break is the failure path; the return at its end is the only normal
    // exit. The lookups stop at the first null, so if both tvHint2 and vStep1 were absent, only
    // tvHint2 would be reported because it is checked earlier.
    missingId: {
      // The id is assigned before each lookup, which keeps it pointing at the failing view when
      // break fires.
      id = R.id.barrierHints;
      Barrier barrierHints = ViewBindings.findChildViewById(rootView, id);
      if (barrierHints == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MyTextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      MyTextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivHint1;
      ImageView ivHint1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHint1 == null) {
        break missingId;
      }

      id = R.id.ivHint2;
      ImageView ivHint2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHint2 == null) {
        break missingId;
      }

      id = R.id.ivHint3;
      ImageView ivHint3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHint3 == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      MyImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivPhotoPlaceholder;
      ImageView ivPhotoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivStepWarning;
      ImageView ivStepWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivStepWarning == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutStepTitle;
      LinearLayout layoutStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutStepTitle == null) {
        break missingId;
      }

      id = R.id.tvFailDesc;
      TextView tvFailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFailDesc == null) {
        break missingId;
      }

      id = R.id.tvFailTitle;
      TextView tvFailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFailTitle == null) {
        break missingId;
      }

      id = R.id.tvHint1;
      TextView tvHint1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint1 == null) {
        break missingId;
      }

      id = R.id.tvHint2;
      TextView tvHint2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint2 == null) {
        break missingId;
      }

      id = R.id.tvHint3;
      TextView tvHint3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint3 == null) {
        break missingId;
      }

      id = R.id.tvStepLabel1;
      TextView tvStepLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLabel1 == null) {
        break missingId;
      }

      id = R.id.tvStepLabel2;
      TextView tvStepLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLabel2 == null) {
        break missingId;
      }

      id = R.id.tvStepLabel3;
      TextView tvStepLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepLabel3 == null) {
        break missingId;
      }

      id = R.id.tvStepNum1;
      TextView tvStepNum1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNum1 == null) {
        break missingId;
      }

      id = R.id.tvStepNum2;
      TextView tvStepNum2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNum2 == null) {
        break missingId;
      }

      id = R.id.tvStepNum3;
      TextView tvStepNum3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNum3 == null) {
        break missingId;
      }

      id = R.id.tvStepTitle;
      TextView tvStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vHint1Bg;
      MyView vHint1Bg = ViewBindings.findChildViewById(rootView, id);
      if (vHint1Bg == null) {
        break missingId;
      }

      id = R.id.vHint2Bg;
      MyView vHint2Bg = ViewBindings.findChildViewById(rootView, id);
      if (vHint2Bg == null) {
        break missingId;
      }

      id = R.id.vHint3Bg;
      MyView vHint3Bg = ViewBindings.findChildViewById(rootView, id);
      if (vHint3Bg == null) {
        break missingId;
      }

      id = R.id.vStep1;
      MyView vStep1 = ViewBindings.findChildViewById(rootView, id);
      if (vStep1 == null) {
        break missingId;
      }

      id = R.id.vStep2;
      MyView vStep2 = ViewBindings.findChildViewById(rootView, id);
      if (vStep2 == null) {
        break missingId;
      }

      id = R.id.vStep3;
      MyView vStep3 = ViewBindings.findChildViewById(rootView, id);
      if (vStep3 == null) {
        break missingId;
      }

      id = R.id.vStepLine;
      View vStepLine = ViewBindings.findChildViewById(rootView, id);
      if (vStepLine == null) {
        break missingId;
      }

      // Reached only when all 33 lookups returned non-null. The root is cast to ConstraintLayout
      // last, so a root of another type passes every lookup and then fails here with a
      // ClassCastException instead of the missing-view error.
      return new ActivityFaceAuthBinding((ConstraintLayout) rootView, barrierHints, btnStart,
          btnUpload, ivBack, ivHeaderBg, ivHint1, ivHint2, ivHint3, ivPhoto, ivPhotoPlaceholder,
          ivStepWarning, layoutHeader, layoutStepTitle, tvFailDesc, tvFailTitle, tvHint1, tvHint2,
          tvHint3, tvStepLabel1, tvStepLabel2, tvStepLabel3, tvStepNum1, tvStepNum2, tvStepNum3,
          tvStepTitle, tvTitle, vHint1Bg, vHint2Bg, vHint3Bg, vStep1, vStep2, vStep3, vStepLine);
    }
    // Turns the numeric id into its full resource name, so the message names the view instead of
    // an integer. This happens only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need not handle it. A layout lacking any required id
    // fails at bind time instead of leaving a null field that shows up later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
