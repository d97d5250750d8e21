/*
 * Binds the room play notice dialog, whose root is a MyLinearLayout, to a typed field for its
 * single got-it button. inflate inflates the layout and passes the root to bind, which fails if
 * the button is missing.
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
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class DialogRoomPlayNoticeBinding implements ViewBinding {
  @NonNull
  private final MyLinearLayout rootView;

  @NonNull
  public final TextView btnGotIt;

  private DialogRoomPlayNoticeBinding(@NonNull MyLinearLayout rootView,
      @NonNull TextView btnGotIt) {
    this.rootView = rootView;
    this.btnGotIt = btnGotIt;
  }

  @Override
  @NonNull
  public MyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomPlayNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomPlayNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the MyLinearLayout root rather than parent.
    // addView attaches it only when requested.
    View root = inflater.inflate(R.layout.dialog_room_play_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts the root to MyLinearLayout, so a layout whose root is any other class fails with
   * ClassCastException after the button lookup succeeds.
   */
  @NonNull
  public static DialogRoomPlayNoticeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnGotIt;
      TextView btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      return new DialogRoomPlayNoticeBinding((MyLinearLayout) rootView, btnGotIt);
    }
    // With one required child, a missing btnGotIt is the only way to get here, so the message
    // always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
