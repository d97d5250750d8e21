/*
 * Gives typed access to the activity_image_browse layout: a FrameLayout root and one ViewPager2
 * inside it. Both inflate overloads build the layout and hand its root to bind; callers that
 * already hold the view call bind directly. bind throws a NullPointerException naming the resource
 * when the pager is absent, so no binding exists with a null field.
 */
package com.fendavia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.ui.R;

public final class ActivityImageBrowseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutBrowseRoot;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityImageBrowseBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutBrowseRoot, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.layoutBrowseRoot = layoutBrowseRoot;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters while
    // the returned view stays the layout root. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_image_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageBrowseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root itself is layoutBrowseRoot, so it is cast directly rather than searched for among
      // its children. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout layoutBrowseRoot = (FrameLayout) rootView;

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityImageBrowseBinding((FrameLayout) rootView, layoutBrowseRoot, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
