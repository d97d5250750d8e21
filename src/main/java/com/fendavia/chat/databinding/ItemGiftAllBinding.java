/*
 * Binds item_gift_all, a FrameLayout root with ivIcon, tvBadge and two MyView children. bind looks
 * the four ids up in order, casting each to its declared type, and returns a binding only when all
 * are present. inflate is a wrapper that creates the tree first.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class ItemGiftAllBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final MyTextView tvBadge;

  /**
   * viewCircle and viewRing share the MyView type but are separate lookups, so both ids must exist
   * in the layout.
   */
  @NonNull
  public final MyView viewCircle;

  @NonNull
  public final MyView viewRing;

  private ItemGiftAllBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
      @NonNull MyTextView tvBadge, @NonNull MyView viewCircle, @NonNull MyView viewRing) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvBadge = tvBadge;
    this.viewCircle = viewCircle;
    this.viewRing = viewRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the item root rather than parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.item_gift_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftAllBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      MyTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.viewCircle;
      MyView viewCircle = ViewBindings.findChildViewById(rootView, id);
      if (viewCircle == null) {
        break missingId;
      }

      id = R.id.viewRing;
      MyView viewRing = ViewBindings.findChildViewById(rootView, id);
      if (viewRing == null) {
        break missingId;
      }

      // Casting the root to FrameLayout ties this binding to layouts whose top element is a
      // FrameLayout.
      return new ItemGiftAllBinding((FrameLayout) rootView, ivIcon, tvBadge, viewCircle, viewRing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
