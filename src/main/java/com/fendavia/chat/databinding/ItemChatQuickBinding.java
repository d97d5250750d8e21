/*
 * Binds the item_chat_quick layout, a LinearLayout root with three thumbnail ImageViews, a
 * layoutThumbs LinearLayout and a tvQuick TextView. The layoutQuick field is the root itself, so
 * layoutQuick and getRoot() return the same object. bind finds the other five views by id and
 * throws naming the first one missing.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemChatQuickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumb1;

  @NonNull
  public final ImageView ivThumb2;

  @NonNull
  public final ImageView ivThumb3;

  @NonNull
  public final LinearLayout layoutQuick;

  @NonNull
  public final LinearLayout layoutThumbs;

  @NonNull
  public final TextView tvQuick;

  private ItemChatQuickBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumb1,
      @NonNull ImageView ivThumb2, @NonNull ImageView ivThumb3, @NonNull LinearLayout layoutQuick,
      @NonNull LinearLayout layoutThumbs, @NonNull TextView tvQuick) {
    this.rootView = rootView;
    this.ivThumb1 = ivThumb1;
    this.ivThumb2 = ivThumb2;
    this.ivThumb3 = ivThumb3;
    this.layoutQuick = layoutQuick;
    this.layoutThumbs = layoutThumbs;
    this.tvQuick = tvQuick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatQuickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params; a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_chat_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatQuickBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The thumbnails are checked first, 1 to 3, so a layout missing both ivThumb2 and tvQuick
      // reports ivThumb2.
      id = R.id.ivThumb1;
      ImageView ivThumb1 = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb1 == null) {
        break missingId;
      }

      id = R.id.ivThumb2;
      ImageView ivThumb2 = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb2 == null) {
        break missingId;
      }

      id = R.id.ivThumb3;
      ImageView ivThumb3 = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb3 == null) {
        break missingId;
      }

      // No id lookup here, because this view is the root, so it is taken by casting. A root that
      // is not a LinearLayout throws ClassCastException at this line before any later check.
      LinearLayout layoutQuick = (LinearLayout) rootView;

      id = R.id.layoutThumbs;
      LinearLayout layoutThumbs = ViewBindings.findChildViewById(rootView, id);
      if (layoutThumbs == null) {
        break missingId;
      }

      id = R.id.tvQuick;
      TextView tvQuick = ViewBindings.findChildViewById(rootView, id);
      if (tvQuick == null) {
        break missingId;
      }

      return new ItemChatQuickBinding((LinearLayout) rootView, ivThumb1, ivThumb2, ivThumb3,
          layoutQuick, layoutThumbs, tvQuick);
    }
    // id is left at whichever lookup failed; the cast for layoutQuick neither changes it nor can
    // break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
