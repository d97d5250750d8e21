/*
 * Wraps the inflated settings screen so callers reach its views through typed fields instead of
 * repeated lookups. Either inflate method builds the view tree and hands its root to bind. Bind
 * looks up every required child once, in a fixed order, and passes them all to the private
 * constructor; callers that already hold an inflated tree can call bind directly. The binding
 * keeps no state beyond those references, so it is tied to the one view tree it was built from. If
 * any required view is absent, bind throws before a binding is created and names the first missing
 * id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

/**
 * Implements the ViewBinding contract, whose one required method is getRoot; every public field is
 * final and set once in the constructor, so a binding never switches to other views after
 * creation.
 */
public final class ActivitySettingsBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * Each public field holds a child found by id under the root; the NonNull mark holds because
   * bind refuses to construct the binding while any lookup returned null.
   */
  @androidx.annotation.NonNull
  public final MyTextView btnLogout;

  @androidx.annotation.NonNull
  public final ImageView ivAccountArrow;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final ImageView ivBlacklistArrow;

  @androidx.annotation.NonNull
  public final ImageView ivCacheArrow;

  @androidx.annotation.NonNull
  public final ImageView ivLanguageArrow;

  @androidx.annotation.NonNull
  public final ImageView ivNetworkArrow;

  @androidx.annotation.NonNull
  public final ImageView ivNotificationsArrow;

  @androidx.annotation.NonNull
  public final ImageView ivPrivilegeArrow;

  @androidx.annotation.NonNull
  public final ImageView ivVisualQualityArrow;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutHeader;

  @androidx.annotation.NonNull
  public final MyLinearLayout layoutSettingCard;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowAccountSecurity;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowBlacklist;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowClearCache;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowLanguage;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowNetworkLine;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowNotifications;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowPrivilege;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowVisualQuality;

  @androidx.annotation.NonNull
  public final TextView tvCacheSize;

  @androidx.annotation.NonNull
  public final TextView tvNotificationsStatus;

  @androidx.annotation.NonNull
  public final TextView tvTitle;

  @androidx.annotation.NonNull
  public final TextView tvVisualQualityStatus;

  /**
   * Private, so the only way to get a binding is through inflate or bind, which have already
   * checked every argument; the constructor itself only stores the references and checks nothing.
   */
  private ActivitySettingsBinding(
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull MyTextView btnLogout,
      @androidx.annotation.NonNull ImageView ivAccountArrow,
      @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivBlacklistArrow,
      @androidx.annotation.NonNull ImageView ivCacheArrow,
      @androidx.annotation.NonNull ImageView ivLanguageArrow,
      @androidx.annotation.NonNull ImageView ivNetworkArrow,
      @androidx.annotation.NonNull ImageView ivNotificationsArrow,
      @androidx.annotation.NonNull ImageView ivPrivilegeArrow,
      @androidx.annotation.NonNull ImageView ivVisualQualityArrow,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout layoutHeader,
      @androidx.annotation.NonNull MyLinearLayout layoutSettingCard,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowAccountSecurity,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowBlacklist,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowClearCache,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowLanguage,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowNetworkLine,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowNotifications,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowPrivilege,
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rowVisualQuality,
      @androidx.annotation.NonNull TextView tvCacheSize,
      @androidx.annotation.NonNull TextView tvNotificationsStatus,
      @androidx.annotation.NonNull TextView tvTitle,
      @androidx.annotation.NonNull TextView tvVisualQualityStatus) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.ivAccountArrow = ivAccountArrow;
    this.ivBack = ivBack;
    this.ivBlacklistArrow = ivBlacklistArrow;
    this.ivCacheArrow = ivCacheArrow;
    this.ivLanguageArrow = ivLanguageArrow;
    this.ivNetworkArrow = ivNetworkArrow;
    this.ivNotificationsArrow = ivNotificationsArrow;
    this.ivPrivilegeArrow = ivPrivilegeArrow;
    this.ivVisualQualityArrow = ivVisualQualityArrow;
    this.layoutHeader = layoutHeader;
    this.layoutSettingCard = layoutSettingCard;
    this.rowAccountSecurity = rowAccountSecurity;
    this.rowBlacklist = rowBlacklist;
    this.rowClearCache = rowClearCache;
    this.rowLanguage = rowLanguage;
    this.rowNetworkLine = rowNetworkLine;
    this.rowNotifications = rowNotifications;
    this.rowPrivilege = rowPrivilege;
    this.rowVisualQuality = rowVisualQuality;
    this.tvCacheSize = tvCacheSize;
    this.tvNotificationsStatus = tvNotificationsStatus;
    this.tvTitle = tvTitle;
    this.tvVisualQualityStatus = tvVisualQualityStatus;
  }

  /**
   * Returns the root given to bind, typed as ConstraintLayout so callers can pass it to
   * setContentView or add it to a parent without a cast.
   */
  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent and
   * the caller must place it, for example via setContentView(getRoot()).
   */
  @androidx.annotation.NonNull
  public static ActivitySettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @androidx.annotation.NonNull
  public static ActivitySettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout attributes be resolved against it, while
    // attachToRoot stays false so the add happens below only when asked and the call returns the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception comes after the root
    // has already been added to the parent when attachToParent was true.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivitySettingsBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block: each lookup sets id first, so a break leaves id naming exactly the view that
    // was null; the return inside the block runs only when every lookup succeeds, and code after
    // the block is reached only on failure.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first is
      // reported; if both ivBack and tvTitle are absent, the break at ivBack leaves id equal to
      // R.id.ivBack and the exception names that one.
      id = R.id.btnLogout;
      // findChildViewById searches the root's descendants, not the root itself, and its result is
      // cast to the declared type on assignment, so a view with this id but another class fails
      // with ClassCastException instead of the missing-view path.
      MyTextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      // A null result aborts with no binding built; the tree is left unchanged because lookups
      // only read it.
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.ivAccountArrow;
      ImageView ivAccountArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountArrow == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBlacklistArrow;
      ImageView ivBlacklistArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBlacklistArrow == null) {
        break missingId;
      }

      id = R.id.ivCacheArrow;
      ImageView ivCacheArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCacheArrow == null) {
        break missingId;
      }

      id = R.id.ivLanguageArrow;
      ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageArrow == null) {
        break missingId;
      }

      id = R.id.ivNetworkArrow;
      ImageView ivNetworkArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkArrow == null) {
        break missingId;
      }

      id = R.id.ivNotificationsArrow;
      ImageView ivNotificationsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationsArrow == null) {
        break missingId;
      }

      id = R.id.ivPrivilegeArrow;
      ImageView ivPrivilegeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivilegeArrow == null) {
        break missingId;
      }

      id = R.id.ivVisualQualityArrow;
      ImageView ivVisualQualityArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivVisualQualityArrow == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      androidx.constraintlayout.widget.ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutSettingCard;
      MyLinearLayout layoutSettingCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingCard == null) {
        break missingId;
      }

      id = R.id.rowAccountSecurity;
      androidx.constraintlayout.widget.ConstraintLayout rowAccountSecurity = ViewBindings.findChildViewById(rootView, id);
      if (rowAccountSecurity == null) {
        break missingId;
      }

      id = R.id.rowBlacklist;
      androidx.constraintlayout.widget.ConstraintLayout rowBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (rowBlacklist == null) {
        break missingId;
      }

      id = R.id.rowClearCache;
      androidx.constraintlayout.widget.ConstraintLayout rowClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rowClearCache == null) {
        break missingId;
      }

      id = R.id.rowLanguage;
      androidx.constraintlayout.widget.ConstraintLayout rowLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowLanguage == null) {
        break missingId;
      }

      id = R.id.rowNetworkLine;
      androidx.constraintlayout.widget.ConstraintLayout rowNetworkLine = ViewBindings.findChildViewById(rootView, id);
      if (rowNetworkLine == null) {
        break missingId;
      }

      id = R.id.rowNotifications;
      androidx.constraintlayout.widget.ConstraintLayout rowNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifications == null) {
        break missingId;
      }

      id = R.id.rowPrivilege;
      androidx.constraintlayout.widget.ConstraintLayout rowPrivilege = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivilege == null) {
        break missingId;
      }

      id = R.id.rowVisualQuality;
      androidx.constraintlayout.widget.ConstraintLayout rowVisualQuality = ViewBindings.findChildViewById(rootView, id);
      if (rowVisualQuality == null) {
        break missingId;
      }

      id = R.id.tvCacheSize;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      id = R.id.tvNotificationsStatus;
      TextView tvNotificationsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationsStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVisualQualityStatus;
      TextView tvVisualQualityStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVisualQualityStatus == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed; the root is cast rather than looked
      // up, so a root of another view class throws ClassCastException here even though every child
      // was found.
      return new ActivitySettingsBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          btnLogout, ivAccountArrow, ivBack, ivBlacklistArrow, ivCacheArrow, ivLanguageArrow,
          ivNetworkArrow, ivNotificationsArrow, ivPrivilegeArrow, ivVisualQualityArrow, layoutHeader,
          layoutSettingCard, rowAccountSecurity, rowBlacklist, rowClearCache, rowLanguage,
          rowNetworkLine, rowNotifications, rowPrivilege, rowVisualQuality, tvCacheSize,
          tvNotificationsStatus, tvTitle, tvVisualQualityStatus);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message carries a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing catches this here, so it propagates to whichever caller invoked bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
