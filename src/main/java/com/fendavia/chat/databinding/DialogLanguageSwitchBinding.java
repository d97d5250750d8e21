/*
 * Binds the dialog_language_switch layout: a MyConstraintLayout root with retry and save buttons,
 * a language RecyclerView, a tvEmpty text and a title. inflate creates the tree and passes it to
 * bind, which resolves the five children in order and throws on the first missing id. All five are
 * required, so a layout variant that drops tvEmpty or btnRetry cannot be bound with this class.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogLanguageSwitchBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnRetry;

  @NonNull
  public final MyTextView btnSave;

  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  private DialogLanguageSwitchBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnRetry, @NonNull MyTextView btnSave,
      @NonNull RecyclerView rvLanguages, @NonNull TextView tvEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnSave = btnSave;
    this.rvLanguages = rvLanguages;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no layout params from a parent, so the caller decides its sizing when
    // adding it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_language_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageSwitchBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The labelled block is left by break on the first failed lookup. Control never falls off its
    // end, because its last statement returns.
    missingId: {
      id = R.id.btnRetry;
      MyTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MyTextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.rvLanguages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is not looked up, only cast. A layout whose root is not a
      // MyConstraintLayout fails here, after all five lookups have succeeded.
      return new DialogLanguageSwitchBinding((MyConstraintLayout) rootView, btnRetry, btnSave,
          rvLanguages, tvEmpty, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
