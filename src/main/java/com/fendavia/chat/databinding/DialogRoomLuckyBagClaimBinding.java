/*
 * Binds the lucky-bag claim dialog layout, a FrameLayout root holding one ViewPager2, to typed
 * fields. inflate creates the tree and calls bind. bind looks up vpPackets and passes it to the
 * private constructor, and throws with the resource name if that view is missing.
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
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;

public final class DialogRoomLuckyBagClaimBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 vpPackets;

  private DialogRoomLuckyBagClaimBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 vpPackets) {
    this.rootView = rootView;
    this.vpPackets = vpPackets;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomLuckyBagClaimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomLuckyBagClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout's FrameLayout root. A parent, if
    // given, only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_room_lucky_bag_claim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomLuckyBagClaimBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so the throw below can only name vpPackets.
    missingId: {
      id = R.id.vpPackets;
      ViewPager2 vpPackets = ViewBindings.findChildViewById(rootView, id);
      if (vpPackets == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a FrameLayout.
      return new DialogRoomLuckyBagClaimBinding((FrameLayout) rootView, vpPackets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
