/*
 * Binds the layout_room_effect_layer layout, a FrameLayout that holds the big-gift player view and
 * the car decoration view. bind looks up those two children by id. It reuses the root itself as
 * layoutBigGiftContainer, so that field and getRoot() return the same object. Both inflate
 * overloads hand the freshly inflated root to bind.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.room.widget.MyPlayBigGiftView;
import com.fendavia.ui.widget.decoration.DecorationMediaView;

public final class LayoutRoomEffectLayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root here rather than a child found by id.
   */
  @NonNull
  public final FrameLayout layoutBigGiftContainer;

  @NonNull
  public final MyPlayBigGiftView viewBigGift;

  @NonNull
  public final DecorationMediaView viewCar;

  private LayoutRoomEffectLayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutBigGiftContainer, @NonNull MyPlayBigGiftView viewBigGift,
      @NonNull DecorationMediaView viewCar) {
    this.rootView = rootView;
    this.layoutBigGiftContainer = layoutBigGiftContainer;
    this.viewBigGift = viewBigGift;
    this.viewCar = viewCar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRoomEffectLayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRoomEffectLayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root pointing at the layout's own FrameLayout,
    // which bind casts and stores in two fields.
    View root = inflater.inflate(R.layout.layout_room_effect_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoomEffectLayerBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      // The container is the root, so it needs no lookup or null check; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout layoutBigGiftContainer = (FrameLayout) rootView;

      // Only the two children are checked; with viewBigGift present and viewCar missing, the
      // exception message names viewCar.
      id = R.id.viewBigGift;
      MyPlayBigGiftView viewBigGift = ViewBindings.findChildViewById(rootView, id);
      if (viewBigGift == null) {
        break missingId;
      }

      id = R.id.viewCar;
      DecorationMediaView viewCar = ViewBindings.findChildViewById(rootView, id);
      if (viewCar == null) {
        break missingId;
      }

      return new LayoutRoomEffectLayerBinding((FrameLayout) rootView, layoutBigGiftContainer,
          viewBigGift, viewCar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
