/*
 * Binds the thirteen named views of the activity_notification_settings layout, plus its root, to
 * typed fields. Callers reach it through either inflate overload, which both end in bind, or call
 * bind on a tree they already inflated. bind looks the views up one by one in declaration order
 * and builds the binding only when all are found; otherwise it throws a NullPointerException
 * naming the first absent id. The binding only keeps references and sets no listeners or state on
 * the views.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyFrameLayout;
import com.fendavia.ui.widget.myviews.MyView;

public final class ActivityNotificationSettingsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is never searched for its own id, since the lookups cover only
   * its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final MyConstraintLayout layoutNotificationCard;

  @NonNull
  public final ConstraintLayout rowBanner;

  @NonNull
  public final ConstraintLayout rowSound;

  @NonNull
  public final ConstraintLayout rowVibration;

  /**
   * The three switch fields are MyFrameLayout and the three thumb fields are MyView, so a layout
   * that uses another class for any of these ids fails on assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final MyFrameLayout switchBanner;

  @NonNull
  public final MyFrameLayout switchSound;

  @NonNull
  public final MyFrameLayout switchVibration;

  @NonNull
  public final MyView thumbBanner;

  @NonNull
  public final MyView thumbSound;

  @NonNull
  public final MyView thumbVibration;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind once all thirteen lookups have returned views, which is what lets every
   * field be non-null.
   */
  private ActivityNotificationSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout layoutHeader,
      @NonNull MyConstraintLayout layoutNotificationCard, @NonNull ConstraintLayout rowBanner,
      @NonNull ConstraintLayout rowSound, @NonNull ConstraintLayout rowVibration,
      @NonNull MyFrameLayout switchBanner, @NonNull MyFrameLayout switchSound,
      @NonNull MyFrameLayout switchVibration, @NonNull MyView thumbBanner,
      @NonNull MyView thumbSound, @NonNull MyView thumbVibration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutHeader = layoutHeader;
    this.layoutNotificationCard = layoutNotificationCard;
    this.rowBanner = rowBanner;
    this.rowSound = rowSound;
    this.rowVibration = rowVibration;
    this.switchBanner = switchBanner;
    this.switchSound = switchSound;
    this.switchVibration = switchVibration;
    this.thumbBanner = thumbBanner;
    this.thumbSound = thumbSound;
    this.thumbVibration = thumbVibration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params from the XML are not built until the view is
    // placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root itself so the inflater's return value is the layout
    // root, not the parent; with attachToParent true, a null parent throws a NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view just tried. If
    // rowSound and thumbSound are both absent, rowSound comes first in this order, so the message
    // names rowSound and thumbSound is never looked up.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutNotificationCard;
      MyConstraintLayout layoutNotificationCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationCard == null) {
        break missingId;
      }

      id = R.id.rowBanner;
      ConstraintLayout rowBanner = ViewBindings.findChildViewById(rootView, id);
      if (rowBanner == null) {
        break missingId;
      }

      id = R.id.rowSound;
      ConstraintLayout rowSound = ViewBindings.findChildViewById(rootView, id);
      if (rowSound == null) {
        break missingId;
      }

      id = R.id.rowVibration;
      ConstraintLayout rowVibration = ViewBindings.findChildViewById(rootView, id);
      if (rowVibration == null) {
        break missingId;
      }

      id = R.id.switchBanner;
      MyFrameLayout switchBanner = ViewBindings.findChildViewById(rootView, id);
      if (switchBanner == null) {
        break missingId;
      }

      id = R.id.switchSound;
      MyFrameLayout switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      id = R.id.switchVibration;
      MyFrameLayout switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      id = R.id.thumbBanner;
      MyView thumbBanner = ViewBindings.findChildViewById(rootView, id);
      if (thumbBanner == null) {
        break missingId;
      }

      id = R.id.thumbSound;
      MyView thumbSound = ViewBindings.findChildViewById(rootView, id);
      if (thumbSound == null) {
        break missingId;
      }

      id = R.id.thumbVibration;
      MyView thumbVibration = ViewBindings.findChildViewById(rootView, id);
      if (thumbVibration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException only when every child was found.
      return new ActivityNotificationSettingsBinding((ConstraintLayout) rootView, ivBack,
          layoutHeader, layoutNotificationCard, rowBanner, rowSound, rowVibration, switchBanner,
          switchSound, switchVibration, thumbBanner, thumbSound, thumbVibration, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
