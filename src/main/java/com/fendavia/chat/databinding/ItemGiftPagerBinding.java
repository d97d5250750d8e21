/*
 * Binds the item_gift_pager layout: a NestedScrollableHost root with one required ViewPager2
 * child. The inflate overloads build the tree and call bind, which looks the pager up by ID and
 * throws if it is absent, so a built binding always holds both views.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.NestedScrollableHost;

public final class ItemGiftPagerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  @NonNull
  public final ViewPager2 vpGiftPages;

  private ItemGiftPagerBinding(@NonNull NestedScrollableHost rootView,
      @NonNull ViewPager2 vpGiftPages) {
    this.rootView = rootView;
    this.vpGiftPages = vpGiftPages;
  }

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout's own root rather than the parent; the manual
    // addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_gift_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // id is set before the lookup so a break reports vpGiftPages by resource name; the root is
    // cast to NestedScrollableHost only after the pager is found.
    missingId: {
      id = R.id.vpGiftPages;
      ViewPager2 vpGiftPages = ViewBindings.findChildViewById(rootView, id);
      if (vpGiftPages == null) {
        break missingId;
      }

      return new ItemGiftPagerBinding((NestedScrollableHost) rootView, vpGiftPages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
