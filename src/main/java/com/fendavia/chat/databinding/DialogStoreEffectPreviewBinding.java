/*
 * Binds the dialog_store_effect_preview layout to typed fields. inflate builds the view tree and
 * hands its root to bind. bind requires effectMedia and then progressBar to be found under that
 * root before it constructs an instance, and otherwise throws, naming the first missing id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.decoration.DecorationMediaView;

public final class DialogStoreEffectPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecorationMediaView effectMedia;

  @NonNull
  public final ProgressBar progressBar;

  private DialogStoreEffectPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecorationMediaView effectMedia, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.effectMedia = effectMedia;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes are not turned into LayoutParams, and the
   * root stays unattached.
   */
  @NonNull
  public static DialogStoreEffectPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoreEffectPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_store_effect_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoreEffectPreviewBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.effectMedia;
      // The generic lookup result is cast to DecorationMediaView on assignment, so a view of
      // another class under this id throws ClassCastException instead of breaking out.
      DecorationMediaView effectMedia = ViewBindings.findChildViewById(rootView, id);
      if (effectMedia == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogStoreEffectPreviewBinding((ConstraintLayout) rootView, effectMedia,
          progressBar);
    }
    // If effectMedia is missing, the message names it, even when progressBar is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
