/*
 * Binds the lucky-bag condition sheet layout to typed fields. inflate builds the tree from
 * R.layout.dialog_room_lucky_bag_condition and passes the root to bind. bind looks up
 * layoutOptions and tvCancel, treats the root as layoutSheet, and builds the binding. A missing
 * view ends in an exception naming its ID.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class DialogRoomLuckyBagConditionBinding implements ViewBinding {
  @NonNull
  private final MyLinearLayout rootView;

  @NonNull
  public final LinearLayout layoutOptions;

  /**
   * Set by bind to the root view itself, so this field and getRoot return the same MyLinearLayout.
   */
  @NonNull
  public final MyLinearLayout layoutSheet;

  @NonNull
  public final TextView tvCancel;

  private DialogRoomLuckyBagConditionBinding(@NonNull MyLinearLayout rootView,
      @NonNull LinearLayout layoutOptions, @NonNull MyLinearLayout layoutSheet,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.layoutOptions = layoutOptions;
    this.layoutSheet = layoutSheet;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public MyLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomLuckyBagConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomLuckyBagConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_room_lucky_bag_condition, parent, false);
    // attachToParent needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomLuckyBagConditionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutOptions;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      // No lookup is made here: the sheet is the root, and the cast fails with ClassCastException
      // if the root is another type.
      MyLinearLayout layoutSheet = (MyLinearLayout) rootView;

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogRoomLuckyBagConditionBinding((MyLinearLayout) rootView, layoutOptions,
          layoutSheet, tvCancel);
    }
    // id still holds whichever of layoutOptions or tvCancel failed, because the lookups stop at
    // the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
