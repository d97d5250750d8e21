/*
 * Binds the views of the activity_complete_profile layout, whose root is a NestedScrollView, to 27
 * typed public fields plus the private root. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up each child by id in a fixed order, throws on the first one that is
 * absent, and otherwise passes every view to the private constructor. The root is also exposed as
 * scrollRoot, taken by cast rather than by lookup, so getRoot and scrollRoot return the same
 * object.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.fendavia.chat.R;

/**
 * Only bind calls the private constructor, and only once every child lookup has returned non-null,
 * so no public field is ever null in a constructed binding.
 */
public final class ActivityCompleteProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as NestedScrollView rather than the plain View of the ViewBinding
   * interface.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Declared as LinearLayout; the view with this id must be a LinearLayout or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout btnFemale;

  @NonNull
  public final LinearLayout btnMale;

  @NonNull
  public final TextView btnStartLivo;

  /**
   * Declared as EditText, so getText on it returns an Editable rather than a plain CharSequence.
   */
  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final EditText etNickname;

  /**
   * ShapeableImageView from Material Components extends ImageView, so this field also works
   * anywhere an ImageView is expected.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarEdit;

  @NonNull
  public final ImageView ivFemale;

  @NonNull
  public final ImageView ivHeaderBg;

  @NonNull
  public final ImageView ivMale;

  @NonNull
  public final ImageView ivTitleUnderline;

  @NonNull
  public final ConstraintLayout layoutAvatar;

  @NonNull
  public final ConstraintLayout layoutBirthday;

  @NonNull
  public final ConstraintLayout layoutCountry;

  @NonNull
  public final LinearLayout layoutGender;

  @NonNull
  public final ConstraintLayout layoutInvite;

  @NonNull
  public final ConstraintLayout layoutNickname;

  @NonNull
  public final LinearLayout layoutSkip;

  /**
   * Holds the same object as rootView, because bind fills both from the one root view passed in.
   */
  @NonNull
  public final NestedScrollView scrollRoot;

  @NonNull
  public final TextView tvBirthdayValue;

  @NonNull
  public final TextView tvCountryValue;

  @NonNull
  public final TextView tvFemale;

  @NonNull
  public final TextView tvInviteLabel;

  @NonNull
  public final TextView tvLockTip;

  @NonNull
  public final TextView tvMale;

  @NonNull
  public final TextView tvNicknameLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root plus 27 views in field order. Many parameters share a type, such as eleven
   * TextViews or EditTexts and six ConstraintLayouts, so two swapped arguments in bind would still
   * compile.
   */
  private ActivityCompleteProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout btnFemale, @NonNull LinearLayout btnMale,
      @NonNull TextView btnStartLivo, @NonNull EditText etInviteCode, @NonNull EditText etNickname,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivAvatarEdit,
      @NonNull ImageView ivFemale, @NonNull ImageView ivHeaderBg, @NonNull ImageView ivMale,
      @NonNull ImageView ivTitleUnderline, @NonNull ConstraintLayout layoutAvatar,
      @NonNull ConstraintLayout layoutBirthday, @NonNull ConstraintLayout layoutCountry,
      @NonNull LinearLayout layoutGender, @NonNull ConstraintLayout layoutInvite,
      @NonNull ConstraintLayout layoutNickname, @NonNull LinearLayout layoutSkip,
      @NonNull NestedScrollView scrollRoot, @NonNull TextView tvBirthdayValue,
      @NonNull TextView tvCountryValue, @NonNull TextView tvFemale, @NonNull TextView tvInviteLabel,
      @NonNull TextView tvLockTip, @NonNull TextView tvMale, @NonNull TextView tvNicknameLabel,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnStartLivo = btnStartLivo;
    this.etInviteCode = etInviteCode;
    this.etNickname = etNickname;
    this.ivAvatar = ivAvatar;
    this.ivAvatarEdit = ivAvatarEdit;
    this.ivFemale = ivFemale;
    this.ivHeaderBg = ivHeaderBg;
    this.ivMale = ivMale;
    this.ivTitleUnderline = ivTitleUnderline;
    this.layoutAvatar = layoutAvatar;
    this.layoutBirthday = layoutBirthday;
    this.layoutCountry = layoutCountry;
    this.layoutGender = layoutGender;
    this.layoutInvite = layoutInvite;
    this.layoutNickname = layoutNickname;
    this.layoutSkip = layoutSkip;
    this.scrollRoot = scrollRoot;
    this.tvBirthdayValue = tvBirthdayValue;
    this.tvCountryValue = tvCountryValue;
    this.tvFemale = tvFemale;
    this.tvInviteLabel = tvInviteLabel;
    this.tvLockTip = tvLockTip;
    this.tvMale = tvMale;
    this.tvNicknameLabel = tvNicknameLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the root have no parent to resolve LayoutParams
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams; attach is false so that inflate
    // returns the inflated root itself, which bind requires, rather than the parent.
    View root = inflater.inflate(R.layout.activity_complete_profile, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompleteProfileBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and leaving id set to
    // the view that was missing.
    missingId: {
      id = R.id.btnFemale;
      // findChildViewById checks only views below the root and returns null when none has this id;
      // the generic result is cast to LinearLayout as it is assigned.
      LinearLayout btnFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnFemale == null) {
        break missingId;
      }

      id = R.id.btnMale;
      LinearLayout btnMale = ViewBindings.findChildViewById(rootView, id);
      if (btnMale == null) {
        break missingId;
      }

      id = R.id.btnStartLivo;
      TextView btnStartLivo = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLivo == null) {
        break missingId;
      }

      id = R.id.etInviteCode;
      EditText etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarEdit;
      ImageView ivAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarEdit == null) {
        break missingId;
      }

      id = R.id.ivFemale;
      ImageView ivFemale = ViewBindings.findChildViewById(rootView, id);
      if (ivFemale == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivMale;
      ImageView ivMale = ViewBindings.findChildViewById(rootView, id);
      if (ivMale == null) {
        break missingId;
      }

      id = R.id.ivTitleUnderline;
      ImageView ivTitleUnderline = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleUnderline == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      ConstraintLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutBirthday;
      ConstraintLayout layoutBirthday = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthday == null) {
        break missingId;
      }

      id = R.id.layoutCountry;
      ConstraintLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.layoutGender;
      LinearLayout layoutGender = ViewBindings.findChildViewById(rootView, id);
      if (layoutGender == null) {
        break missingId;
      }

      id = R.id.layoutInvite;
      ConstraintLayout layoutInvite = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvite == null) {
        break missingId;
      }

      id = R.id.layoutNickname;
      ConstraintLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.layoutSkip;
      LinearLayout layoutSkip = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkip == null) {
        break missingId;
      }

      // The scroll view is the root itself, and findChildViewById never matches the root, so it is
      // taken by cast instead. Because this cast sits between lookups, a root of the wrong class
      // throws ClassCastException before any of the TextView lookups after it run.
      NestedScrollView scrollRoot = (NestedScrollView) rootView;

      id = R.id.tvBirthdayValue;
      TextView tvBirthdayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayValue == null) {
        break missingId;
      }

      id = R.id.tvCountryValue;
      TextView tvCountryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryValue == null) {
        break missingId;
      }

      id = R.id.tvFemale;
      TextView tvFemale = ViewBindings.findChildViewById(rootView, id);
      if (tvFemale == null) {
        break missingId;
      }

      id = R.id.tvInviteLabel;
      TextView tvInviteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteLabel == null) {
        break missingId;
      }

      id = R.id.tvLockTip;
      TextView tvLockTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLockTip == null) {
        break missingId;
      }

      id = R.id.tvMale;
      TextView tvMale = ViewBindings.findChildViewById(rootView, id);
      if (tvMale == null) {
        break missingId;
      }

      id = R.id.tvNicknameLabel;
      TextView tvNicknameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast repeats the one made for scrollRoot and so cannot fail at this point; rootView
      // and scrollRoot end up as the same object.
      return new ActivityCompleteProfileBinding((NestedScrollView) rootView, btnFemale, btnMale,
          btnStartLivo, etInviteCode, etNickname, ivAvatar, ivAvatarEdit, ivFemale, ivHeaderBg,
          ivMale, ivTitleUnderline, layoutAvatar, layoutBirthday, layoutCountry, layoutGender,
          layoutInvite, layoutNickname, layoutSkip, scrollRoot, tvBirthdayValue, tvCountryValue,
          tvFemale, tvInviteLabel, tvLockTip, tvMale, tvNicknameLabel, tvTitle);
    }
    // The lookup order decides what is reported: if both etNickname and tvTitle are absent, the
    // message names etNickname, because it is checked first. The name takes the form
    // package:id/etNickname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
