/*
 * Binds the room password dialog layout to typed fields for its confirm button, shield icon, title
 * and subtitle texts and PIN input. Callers use inflate, which inflates the layout and hands its
 * root to bind, or call bind on a view already inflated from that layout. bind looks up each child
 * once and throws if any is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.room.widget.RoomPinInputView;

public final class DialogRoomPasswordBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast in bind, and the value getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivShield;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RoomPinInputView viewPin;

  private DialogRoomPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivShield, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull RoomPinInputView viewPin) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivShield = ivShield;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewPin = viewPin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent supplies layout params for the root, and the caller must
   * add getRoot to a hierarchy itself.
   */
  @NonNull
  public static DialogRoomPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return parent instead of
    // the layout root, and bind would then cast the wrong view. Here parent only supplies layout
    // params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_room_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first null. For example, if viewPin is
   * absent, the four earlier lookups succeed, id ends as R.id.viewPin, and the exception names
   * that resource. The root must be a ConstraintLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static DialogRoomPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivShield;
      ImageView ivShield = ViewBindings.findChildViewById(rootView, id);
      if (ivShield == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPin;
      RoomPinInputView viewPin = ViewBindings.findChildViewById(rootView, id);
      if (viewPin == null) {
        break missingId;
      }

      return new DialogRoomPasswordBinding((ConstraintLayout) rootView, btnConfirm, ivShield,
          tvSubtitle, tvTitle, viewPin);
    }
    // Reached only through a break, because the block otherwise returns. getResourceName turns the
    // numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
