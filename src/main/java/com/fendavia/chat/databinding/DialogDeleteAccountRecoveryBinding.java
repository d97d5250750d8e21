/*
 * Binds the dialog_delete_account_recovery layout: a MyConstraintLayout root with two MyTextView
 * buttons and a message TextView. inflate builds the tree and delegates to bind. bind looks up the
 * three children in a fixed order and either returns a binding holding all of them or throws for
 * the first one missing.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogDeleteAccountRecoveryBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which returns the view originally passed to bind.
   */
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnCancel;

  @NonNull
  public final MyTextView btnConfirm;

  @NonNull
  public final TextView tvMessage;

  private DialogDeleteAccountRecoveryBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnCancel, @NonNull MyTextView btnConfirm, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching returns this layout's own root, which bind requires, while
    // still giving it layout params from parent.
    View root = inflater.inflate(R.layout.dialog_delete_account_recovery, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountRecoveryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block, leaving its ID in id for the error message.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // Checked against MyTextView on assignment; a plain TextView under this ID throws
      // ClassCastException.
      MyTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MyTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root must be a MyConstraintLayout or a subclass, or this cast throws
      // ClassCastException.
      return new DialogDeleteAccountRecoveryBinding((MyConstraintLayout) rootView, btnCancel,
          btnConfirm, tvMessage);
    }
    // Example: if btnCancel is found but btnConfirm is not, id holds R.id.btnConfirm. tvMessage is
    // skipped, and the message names btnConfirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
