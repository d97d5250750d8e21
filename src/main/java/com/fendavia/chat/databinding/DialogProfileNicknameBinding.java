/*
 * Binds the dialog_profile_nickname layout: a MyConstraintLayout root holding an EditText, a
 * MyView named inputBackground, a ProgressBar and four TextViews (counter, fee, save, title).
 * Control runs from inflate to bind, and bind resolves the seven children in declaration order,
 * returning a holder only when all of them exist. The holder stores references only and keeps no
 * text, listeners or state of its own.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyView;

public final class DialogProfileNicknameBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final MyView inputBackground;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Four of the arguments are TextViews, so their order must match the call in bind. A swap still
   * compiles and attaches each field to the wrong view.
   */
  private DialogProfileNicknameBinding(@NonNull MyConstraintLayout rootView,
      @NonNull EditText etInput, @NonNull MyView inputBackground, @NonNull ProgressBar progress,
      @NonNull TextView tvCounter, @NonNull TextView tvFee, @NonNull TextView tvSave,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.inputBackground = inputBackground;
    this.progress = progress;
    this.tvCounter = tvCounter;
    this.tvFee = tvFee;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProfileNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProfileNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root's XML layout params be built
    // for that parent type. Attaching is a separate addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_profile_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProfileNicknameBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // A layout that lacks etInput throws an error naming etInput, and the six later lookups
      // never run.
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.inputBackground;
      MyView inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tvFee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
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

      return new DialogProfileNicknameBinding((MyConstraintLayout) rootView, etInput,
          inputBackground, progress, tvCounter, tvFee, tvSave, tvTitle);
    }
    // The error is a NullPointerException carrying the resource name. Code that catches errors
    // from bind therefore sees the same type as an ordinary null dereference.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
