/*
 * Binds the view_room_pin_input layout: an EditText, a LinearLayout and four TextViews named
 * tvBox1 to tvBox4. inflate fills the caller's parent directly and binds that parent, so the
 * parent becomes the root returned by getRoot. bind checks the six IDs in order from etPin to
 * tvBox4 and throws on the first absent one, so a partly built binding is never returned.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ViewRoomPinInputBinding implements ViewBinding {
  /**
   * Typed as View because it is the caller's container in the inflate path, or whatever view was
   * passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText etPin;

  @NonNull
  public final LinearLayout layoutBoxes;

  @NonNull
  public final TextView tvBox1;

  @NonNull
  public final TextView tvBox2;

  @NonNull
  public final TextView tvBox3;

  @NonNull
  public final TextView tvBox4;

  private ViewRoomPinInputBinding(@NonNull View rootView, @NonNull EditText etPin,
      @NonNull LinearLayout layoutBoxes, @NonNull TextView tvBox1, @NonNull TextView tvBox2,
      @NonNull TextView tvBox3, @NonNull TextView tvBox4) {
    this.rootView = rootView;
    this.etPin = etPin;
    this.layoutBoxes = layoutBoxes;
    this.tvBox1 = tvBox1;
    this.tvBox2 = tvBox2;
    this.tvBox3 = tvBox3;
    this.tvBox4 = tvBox4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomPinInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Without an attachToParent flag the inflater adds the layout's views to parent itself; parent
    // cannot be null here because of the check above.
    inflater.inflate(R.layout.view_room_pin_input, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRoomPinInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etPin;
      EditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.layoutBoxes;
      LinearLayout layoutBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxes == null) {
        break missingId;
      }

      id = R.id.tvBox1;
      TextView tvBox1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBox1 == null) {
        break missingId;
      }

      id = R.id.tvBox2;
      TextView tvBox2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBox2 == null) {
        break missingId;
      }

      id = R.id.tvBox3;
      TextView tvBox3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBox3 == null) {
        break missingId;
      }

      id = R.id.tvBox4;
      TextView tvBox4 = ViewBindings.findChildViewById(rootView, id);
      if (tvBox4 == null) {
        break missingId;
      }

      return new ViewRoomPinInputBinding(rootView, etPin, layoutBoxes, tvBox1, tvBox2, tvBox3,
          tvBox4);
    }
    // id was set before the lookup that failed, so getResourceName reports that view; for example,
    // if only tvBox3 is absent, the message names tvBox3 because etPin through tvBox2 were found
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
