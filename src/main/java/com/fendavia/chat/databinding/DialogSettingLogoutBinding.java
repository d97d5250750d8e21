/*
 * Gives typed access to the dialog_setting_logout layout: two MyTextView buttons and two plain
 * TextViews under a MyConstraintLayout root. The inflate methods create the tree and pass it to
 * bind. bind looks up each view by ID, builds the binding when all are present, and otherwise
 * throws with the name of the first ID it could not find.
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

public final class DialogSettingLogoutBinding implements ViewBinding {
  /**
   * Kept as MyConstraintLayout so getRoot can return that type directly. bind casts the incoming
   * root to it.
   */
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnCancel;

  @NonNull
  public final MyTextView btnConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogSettingLogoutBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnCancel, @NonNull MyTextView btnConfirm, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to MyConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching, when asked, is a separate addView call
    // that needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_setting_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingLogoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // The buttons must be MyTextView. A view of another class with this ID throws
      // ClassCastException at this assignment instead of reaching the null check.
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a MyConstraintLayout fails this cast, even after all four lookups
      // passed.
      return new DialogSettingLogoutBinding((MyConstraintLayout) rootView, btnCancel, btnConfirm,
          tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
