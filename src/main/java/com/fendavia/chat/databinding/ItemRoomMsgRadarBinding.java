/*
 * Binds the radar message row: a LinearLayout root with two text views, one for the message
 * content and one for the radar name. The inflate overloads create the row and hand it to bind,
 * which looks up both text views by ID and returns a binding only when both exist. Otherwise it
 * throws, naming the first missing one.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMsgRadarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView tvMsgContent;

  @NonNull
  public final MyTextView tvRadarName;

  private ItemRoomMsgRadarBinding(@NonNull LinearLayout rootView,
      @NonNull MyTextView tvMsgContent, @NonNull MyTextView tvRadarName) {
    this.rootView = rootView;
    this.tvMsgContent = tvMsgContent;
    this.tvRadarName = tvRadarName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgRadarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_room_msg_radar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgRadarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    // tvMsgContent is checked before tvRadarName, so when both are missing the exception names
    // tvMsgContent.
    missingId: {
      id = R.id.tvMsgContent;
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      id = R.id.tvRadarName;
      MyTextView tvRadarName = ViewBindings.findChildViewById(rootView, id);
      if (tvRadarName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemRoomMsgRadarBinding((LinearLayout) rootView, tvMsgContent, tvRadarName);
    }
    // Turns the numeric ID into its package:type/entry name so that the message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
