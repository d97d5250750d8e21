/*
 * Binds the six child views of R.layout.activity_language_setting, among them a RecyclerView and a
 * project MyConstraintLayout, to final fields. inflate creates the layout and delegates to bind.
 * bind finds ivBack, layoutHeader, layoutListCard, rvLanguages, tvSave and tvTitle in that order.
 * It builds the instance only when all six are found; otherwise it throws with the resource name
 * of the first id that was absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ActivityLanguageSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Also a ConstraintLayout like the root, but a separate child found by id; the lookups never
   * match the root because they search only its children.
   */
  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final MyConstraintLayout layoutListCard;

  /**
   * Only the reference is held; this class attaches no adapter or layout manager to the
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private ActivityLanguageSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout layoutHeader,
      @NonNull MyConstraintLayout layoutListCard, @NonNull RecyclerView rvLanguages,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutHeader = layoutHeader;
    this.layoutListCard = layoutListCard;
    this.rvLanguages = rvLanguages;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever attachToParent says, so the view is added to parent at most
    // once, in the branch below.
    View root = inflater.inflate(R.layout.activity_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so after a break it names the first view that was not
    // found.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutListCard;
      MyConstraintLayout layoutListCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutListCard == null) {
        break missingId;
      }

      id = R.id.rvLanguages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups pass; any other root type
      // fails here with a ClassCastException.
      return new ActivityLanguageSettingBinding((ConstraintLayout) rootView, ivBack, layoutHeader,
          layoutListCard, rvLanguages, tvSave, tvTitle);
    }
    // Only the failure path reaches this, and id holds the first absent view's id, which becomes
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
