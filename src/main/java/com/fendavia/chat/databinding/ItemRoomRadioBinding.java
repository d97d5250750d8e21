/*
 * Inflates or wraps the item_room_radio layout and exposes seven child views of its LinearLayout
 * root, including an EditText, a plain divider View and two nested LinearLayouts. Both inflate
 * overloads end in bind, which finds each child by id in a fixed order and builds the holder only
 * if every one is present. On the first absent id it stops and throws a NullPointerException
 * naming that id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemRoomRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutOption;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvLabel;

  private ItemRoomRadioBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull EditText etInput, @NonNull ImageView ivCheck, @NonNull LinearLayout layoutInput,
      @NonNull LinearLayout layoutOption, @NonNull TextView tvCounter, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.divider = divider;
    this.etInput = etInput;
    this.ivCheck = ivCheck;
    this.layoutInput = layoutInput;
    this.layoutOption = layoutOption;
    this.tvCounter = tvCounter;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false give a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root for bind to cast; parent, if given, only
    // supplies layout params before the optional addView.
    View root = inflater.inflate(R.layout.item_room_radio, parent, false);
    // With attachToParent true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomRadioBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // divider is typed as a plain View, so any view type with this id satisfies the lookup.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Lookups continue in the order etInput, ivCheck, layoutInput, layoutOption, tvCounter,
      // tvLabel; each null breaks out with id set to that view.
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      // layoutInput and layoutOption are child LinearLayouts found by id, separate from the
      // LinearLayout root.
      id = R.id.layoutInput;
      LinearLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutOption;
      LinearLayout layoutOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutOption == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout, so bind must be given this layout's root.
      return new ItemRoomRadioBinding((LinearLayout) rootView, divider, etInput, ivCheck, layoutInput,
          layoutOption, tvCounter, tvLabel);
    }
    // id still names the lookup that failed, so only the first absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message holds the resource name, for example
    // "com.fendavia.chat:id/etInput".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
