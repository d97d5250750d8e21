/*
 * Binds the activity_room_settings layout, giving typed access to twenty-nine views plus the
 * ConstraintLayout root. inflate inflates the layout without attaching it, optionally adds it to
 * the given parent, and passes the root to bind; bind can also be called on a tree inflated
 * elsewhere. bind fetches each view by id in a fixed order and throws NullPointerException naming
 * the first id that finds nothing. Otherwise it hands all references to the private constructor.
 * Several fields use specific classes such as ShapeableImageView, MyImageView, RecyclerView and
 * NestedScrollView. A view of another class under one of those ids makes bind fail with
 * ClassCastException instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class ActivityRoomSettingsBinding implements ViewBinding {
  /**
   * Private root of the bound tree; only getRoot exposes it, and bind sets it by casting its
   * argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so bind also accepts a Button here, since Button extends TextView.
   */
  @NonNull
  public final TextView btnGoLive;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHeaderBg;

  /**
   * ShapeableImageView comes from the Material Components library; a plain ImageView under this id
   * would fail the cast in bind.
   */
  @NonNull
  public final ShapeableImageView ivRoomCover;

  /**
   * MyImageView is an app class; bind casts to it, so the layout must declare exactly that class
   * or a subclass under this id.
   */
  @NonNull
  public final MyImageView ivRoomPlayIcon;

  @NonNull
  public final ImageView ivRoomTypeIcon;

  /**
   * The eleven LinearLayout fields starting here are each required; removing any one from the
   * layout makes bind throw.
   */
  @NonNull
  public final LinearLayout layoutMicMode;

  @NonNull
  public final LinearLayout layoutMicSeats;

  @NonNull
  public final LinearLayout layoutRoomAccess;

  @NonNull
  public final LinearLayout layoutRoomBlacklist;

  @NonNull
  public final LinearLayout layoutRoomCover;

  @NonNull
  public final LinearLayout layoutRoomDescription;

  @NonNull
  public final LinearLayout layoutRoomLanguage;

  @NonNull
  public final LinearLayout layoutRoomName;

  @NonNull
  public final LinearLayout layoutRoomPlay;

  @NonNull
  public final LinearLayout layoutRoomTheme;

  @NonNull
  public final LinearLayout layoutRoomType;

  @NonNull
  public final RecyclerView rvMicSeats;

  /**
   * Views nested inside this scroll container are still found by bind, since findChildViewById
   * searches all descendants of rootView rather than only its direct children.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvMicModeValue;

  @NonNull
  public final TextView tvMicSeatsValue;

  @NonNull
  public final TextView tvRoomAccessValue;

  @NonNull
  public final TextView tvRoomDescriptionValue;

  @NonNull
  public final TextView tvRoomLanguageValue;

  @NonNull
  public final TextView tvRoomNameValue;

  @NonNull
  public final TextView tvRoomPlayValue;

  @NonNull
  public final TextView tvRoomThemeValue;

  @NonNull
  public final TextView tvRoomTypeValue;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and check-free; it stores the thirty references exactly as bind passes them, in the
   * same order as the field declarations.
   */
  private ActivityRoomSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGoLive, @NonNull ImageView ivBack, @NonNull ImageView ivHeaderBg,
      @NonNull ShapeableImageView ivRoomCover, @NonNull MyImageView ivRoomPlayIcon,
      @NonNull ImageView ivRoomTypeIcon, @NonNull LinearLayout layoutMicMode,
      @NonNull LinearLayout layoutMicSeats, @NonNull LinearLayout layoutRoomAccess,
      @NonNull LinearLayout layoutRoomBlacklist, @NonNull LinearLayout layoutRoomCover,
      @NonNull LinearLayout layoutRoomDescription, @NonNull LinearLayout layoutRoomLanguage,
      @NonNull LinearLayout layoutRoomName, @NonNull LinearLayout layoutRoomPlay,
      @NonNull LinearLayout layoutRoomTheme, @NonNull LinearLayout layoutRoomType,
      @NonNull RecyclerView rvMicSeats, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvMicModeValue, @NonNull TextView tvMicSeatsValue,
      @NonNull TextView tvRoomAccessValue, @NonNull TextView tvRoomDescriptionValue,
      @NonNull TextView tvRoomLanguageValue, @NonNull TextView tvRoomNameValue,
      @NonNull TextView tvRoomPlayValue, @NonNull TextView tvRoomThemeValue,
      @NonNull TextView tvRoomTypeValue, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoLive = btnGoLive;
    this.ivBack = ivBack;
    this.ivHeaderBg = ivHeaderBg;
    this.ivRoomCover = ivRoomCover;
    this.ivRoomPlayIcon = ivRoomPlayIcon;
    this.ivRoomTypeIcon = ivRoomTypeIcon;
    this.layoutMicMode = layoutMicMode;
    this.layoutMicSeats = layoutMicSeats;
    this.layoutRoomAccess = layoutRoomAccess;
    this.layoutRoomBlacklist = layoutRoomBlacklist;
    this.layoutRoomCover = layoutRoomCover;
    this.layoutRoomDescription = layoutRoomDescription;
    this.layoutRoomLanguage = layoutRoomLanguage;
    this.layoutRoomName = layoutRoomName;
    this.layoutRoomPlay = layoutRoomPlay;
    this.layoutRoomTheme = layoutRoomTheme;
    this.layoutRoomType = layoutRoomType;
    this.rvMicSeats = rvMicSeats;
    this.scrollContent = scrollContent;
    this.tvMicModeValue = tvMicModeValue;
    this.tvMicSeatsValue = tvMicSeatsValue;
    this.tvRoomAccessValue = tvRoomAccessValue;
    this.tvRoomDescriptionValue = tvRoomDescriptionValue;
    this.tvRoomLanguageValue = tvRoomLanguageValue;
    this.tvRoomNameValue = tvRoomNameValue;
    this.tvRoomPlayValue = tvRoomPlayValue;
    this.tvRoomThemeValue = tvRoomThemeValue;
    this.tvRoomTypeValue = tvRoomTypeValue;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root given to the constructor on every call; every other field lies inside this
   * tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, leaving the root without parent-derived layout params
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityRoomSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build matching layout params yet still
    // return the layout root, which bind must cast to ConstraintLayout. With attach true the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_room_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup either stores a typed local or breaks out of the labelled block. The locals exist
   * only inside that block, so the constructor call at its end is the sole place they are used.
   */
  @NonNull
  public static ActivityRoomSettingsBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Order follows the field list, so with both btnGoLive and tvTitle missing the error names
      // btnGoLive, the first failure.
      id = R.id.btnGoLive;
      TextView btnGoLive = ViewBindings.findChildViewById(rootView, id);
      if (btnGoLive == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivRoomCover;
      // The generic result is cast to ShapeableImageView on assignment, so a wrong class under
      // this id throws ClassCastException here before the null check is reached.
      ShapeableImageView ivRoomCover = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomCover == null) {
        break missingId;
      }

      id = R.id.ivRoomPlayIcon;
      MyImageView ivRoomPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomPlayIcon == null) {
        break missingId;
      }

      id = R.id.ivRoomTypeIcon;
      ImageView ivRoomTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomTypeIcon == null) {
        break missingId;
      }

      id = R.id.layoutMicMode;
      LinearLayout layoutMicMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMicMode == null) {
        break missingId;
      }

      id = R.id.layoutMicSeats;
      LinearLayout layoutMicSeats = ViewBindings.findChildViewById(rootView, id);
      if (layoutMicSeats == null) {
        break missingId;
      }

      id = R.id.layoutRoomAccess;
      LinearLayout layoutRoomAccess = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomAccess == null) {
        break missingId;
      }

      id = R.id.layoutRoomBlacklist;
      LinearLayout layoutRoomBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomBlacklist == null) {
        break missingId;
      }

      id = R.id.layoutRoomCover;
      LinearLayout layoutRoomCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomCover == null) {
        break missingId;
      }

      id = R.id.layoutRoomDescription;
      LinearLayout layoutRoomDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomDescription == null) {
        break missingId;
      }

      id = R.id.layoutRoomLanguage;
      LinearLayout layoutRoomLanguage = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomLanguage == null) {
        break missingId;
      }

      id = R.id.layoutRoomName;
      LinearLayout layoutRoomName = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomName == null) {
        break missingId;
      }

      id = R.id.layoutRoomPlay;
      LinearLayout layoutRoomPlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomPlay == null) {
        break missingId;
      }

      id = R.id.layoutRoomTheme;
      LinearLayout layoutRoomTheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomTheme == null) {
        break missingId;
      }

      id = R.id.layoutRoomType;
      LinearLayout layoutRoomType = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomType == null) {
        break missingId;
      }

      id = R.id.rvMicSeats;
      RecyclerView rvMicSeats = ViewBindings.findChildViewById(rootView, id);
      if (rvMicSeats == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      // Every id is still searched from rootView and not from scrollContent, so views outside the
      // scroll container are found by the lookups that follow.
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvMicModeValue;
      TextView tvMicModeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMicModeValue == null) {
        break missingId;
      }

      id = R.id.tvMicSeatsValue;
      TextView tvMicSeatsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMicSeatsValue == null) {
        break missingId;
      }

      id = R.id.tvRoomAccessValue;
      TextView tvRoomAccessValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomAccessValue == null) {
        break missingId;
      }

      id = R.id.tvRoomDescriptionValue;
      TextView tvRoomDescriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomDescriptionValue == null) {
        break missingId;
      }

      id = R.id.tvRoomLanguageValue;
      TextView tvRoomLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomLanguageValue == null) {
        break missingId;
      }

      id = R.id.tvRoomNameValue;
      TextView tvRoomNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomNameValue == null) {
        break missingId;
      }

      id = R.id.tvRoomPlayValue;
      TextView tvRoomPlayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomPlayValue == null) {
        break missingId;
      }

      id = R.id.tvRoomThemeValue;
      TextView tvRoomThemeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomThemeValue == null) {
        break missingId;
      }

      id = R.id.tvRoomTypeValue;
      TextView tvRoomTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTypeValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups returned views; the cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityRoomSettingsBinding((ConstraintLayout) rootView, btnGoLive, ivBack,
          ivHeaderBg, ivRoomCover, ivRoomPlayIcon, ivRoomTypeIcon, layoutMicMode, layoutMicSeats,
          layoutRoomAccess, layoutRoomBlacklist, layoutRoomCover, layoutRoomDescription,
          layoutRoomLanguage, layoutRoomName, layoutRoomPlay, layoutRoomTheme, layoutRoomType,
          rvMicSeats, scrollContent, tvMicModeValue, tvMicSeatsValue, tvRoomAccessValue,
          tvRoomDescriptionValue, tvRoomLanguageValue, tvRoomNameValue, tvRoomPlayValue,
          tvRoomThemeValue, tvRoomTypeValue, tvTitle);
    }
    // id holds the last value assigned before the break, for example R.id.layoutRoomTheme if that
    // view is missing. getResourceName turns it into a name ending in id/layoutRoomTheme.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a fully populated binding or
    // none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
