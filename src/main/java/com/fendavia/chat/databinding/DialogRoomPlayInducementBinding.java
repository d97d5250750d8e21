/*
 * Binds the room play inducement dialog layout to typed fields for its try button, play image and
 * loading progress bar. inflate inflates the layout and passes its root to bind. bind looks up the
 * three children once and throws if any is missing.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class DialogRoomPlayInducementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnTry;

  @NonNull
  public final MyImageView ivPlay;

  @NonNull
  public final ProgressBar progressLoading;

  private DialogRoomPlayInducementBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnTry, @NonNull MyImageView ivPlay,
      @NonNull ProgressBar progressLoading) {
    this.rootView = rootView;
    this.btnTry = btnTry;
    this.ivPlay = ivPlay;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomPlayInducementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent with attachToRoot false, so the root still gets the parent's layout params but
   * inflate returns the root rather than parent. The root is attached only through addView, and
   * only when attachToParent is true.
   */
  @NonNull
  public static DialogRoomPlayInducementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_room_play_inducement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks btnTry, ivPlay and progressLoading in that order. If ivPlay is absent, for example, id
   * still holds R.id.ivPlay at the break, and the btnTry already found is discarded. The root must
   * be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static DialogRoomPlayInducementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnTry;
      TextView btnTry = ViewBindings.findChildViewById(rootView, id);
      if (btnTry == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      MyImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      return new DialogRoomPlayInducementBinding((ConstraintLayout) rootView, btnTry, ivPlay,
          progressLoading);
    }
    // The message names only the first missing view, because no later lookups run once one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
