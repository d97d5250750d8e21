/*
 * Holds typed references to the dialog_initial_language layout: a MyConstraintLayout root with a
 * save button, a RecyclerView of languages and a title. inflate builds the view tree and hands it
 * to bind. bind resolves the three children in order and either returns a holder or throws, naming
 * the first id it could not find. All fields are final, so a holder always points at the one tree
 * it was bound to.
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

public final class DialogInitialLanguageBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnSave;

  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvTitle;

  private DialogInitialLanguageBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnSave, @NonNull RecyclerView rvLanguages, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.rvLanguages = rvLanguages;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInitialLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflation. With no parent the root gets no parent layout params,
    // and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitialLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_initial_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInitialLanguageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each id is stored before its lookup, so on a break id still names the view that was
      // missing. For example, a layout without btnSave reports btnSave, and rvLanguages and
      // tvTitle are never checked.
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogInitialLanguageBinding((MyConstraintLayout) rootView, btnSave, rvLanguages,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
