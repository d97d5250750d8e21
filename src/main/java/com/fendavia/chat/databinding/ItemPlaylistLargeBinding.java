/*
 * Binds the item_playlist_large layout, a LinearLayout holding three included card layouts. bind
 * finds each card container by id and hands it to ItemPlaylistLargeCardBinding.bind, so the result
 * exposes nested bindings rather than raw views. A failure can come from either level.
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

public final class ItemPlaylistLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the first card, exposing its cover, corner mark and name views.
   */
  @NonNull
  public final ItemPlaylistLargeCardBinding cardOne;

  @NonNull
  public final ItemPlaylistLargeCardBinding cardThree;

  @NonNull
  public final ItemPlaylistLargeCardBinding cardTwo;

  private ItemPlaylistLargeBinding(@NonNull LinearLayout rootView,
      @NonNull ItemPlaylistLargeCardBinding cardOne,
      @NonNull ItemPlaylistLargeCardBinding cardThree,
      @NonNull ItemPlaylistLargeCardBinding cardTwo) {
    this.rootView = rootView;
    this.cardOne = cardOne;
    this.cardThree = cardThree;
    this.cardTwo = cardTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view stays detached until the explicit addView; a
    // null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_playlist_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order cardOne, cardThree, cardTwo. If cardThree and cardTwo are both
    // absent, id is R.id.cardThree when the block breaks, so only that one is reported.
    missingId: {
      id = R.id.cardOne;
      View cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }
      // The card is bound right away, so a card missing its own children throws from the card
      // binding, naming the inner id, before later cards are searched.
      ItemPlaylistLargeCardBinding binding_cardOne = ItemPlaylistLargeCardBinding.bind(cardOne);

      id = R.id.cardThree;
      View cardThree = ViewBindings.findChildViewById(rootView, id);
      if (cardThree == null) {
        break missingId;
      }
      ItemPlaylistLargeCardBinding binding_cardThree = ItemPlaylistLargeCardBinding.bind(cardThree);

      id = R.id.cardTwo;
      View cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }
      ItemPlaylistLargeCardBinding binding_cardTwo = ItemPlaylistLargeCardBinding.bind(cardTwo);

      return new ItemPlaylistLargeBinding((LinearLayout) rootView, binding_cardOne,
          binding_cardThree, binding_cardTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
