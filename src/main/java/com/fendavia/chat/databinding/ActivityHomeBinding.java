/*
 * Binds R.layout.activity_home to three typed fields, one of which is a nested binding for an
 * included layout rather than a view. inflate inflates the layout and hands the root to bind. bind
 * looks up blurTarget, bottomNav and fragmentContainer in that order and throws, naming the id, at
 * the first one absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

import eightbitlab.com.blurview.BlurTarget;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurTarget blurTarget;

  /**
   * Holds the binding object for the included layout, not the raw view found under R.id.bottomNav.
   */
  @NonNull
  public final LayoutMainBottomNavBinding bottomNav;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull BlurTarget blurTarget,
      @NonNull LayoutMainBottomNavBinding bottomNav,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.blurTarget = blurTarget;
    this.bottomNav = bottomNav;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blurTarget;
      BlurTarget blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      // Looked up as a plain View because it is only passed on to LayoutMainBottomNavBinding.bind,
      // and the raw view itself is not stored.
      View bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }
      // This nested bind runs before fragmentContainer is looked up, so whatever it does with the
      // included layout happens first.
      LayoutMainBottomNavBinding bindingBottomNav = LayoutMainBottomNavBinding.bind(bottomNav);

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, blurTarget, bindingBottomNav,
          fragmentContainer);
    }
    // id still holds the last id assigned, so the message names whichever of the three lookups
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
