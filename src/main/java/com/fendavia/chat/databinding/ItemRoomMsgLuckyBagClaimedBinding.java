/*
 * Binds the lucky-bag-claimed message row: a LinearLayout root holding a single message text view.
 * The inflate overloads build the row and pass it to bind, which resolves the text view by ID and
 * returns a binding holding both views, or throws when the text view cannot be found.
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

public final class ItemRoomMsgLuckyBagClaimedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyTextView tvMsgContent;

  private ItemRoomMsgLuckyBagClaimedBinding(@NonNull LinearLayout rootView,
      @NonNull MyTextView tvMsgContent) {
    this.rootView = rootView;
    this.tvMsgContent = tvMsgContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMsgLuckyBagClaimedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMsgLuckyBagClaimedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; parent only provides layout params, and a true
    // attachToParent needs a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.item_room_msg_lucky_bag_claimed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMsgLuckyBagClaimedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.tvMsgContent;
      // The lookup searches below the root, so the root itself is never matched even if it carries
      // this ID.
      MyTextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayout.
      return new ItemRoomMsgLuckyBagClaimedBinding((LinearLayout) rootView, tvMsgContent);
    }
    // id can only be R.id.tvMsgContent here, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
