/*
 * Holds typed references to the views of the profile edit layout, so callers reach each child
 * through a field instead of looking ids up themselves. inflate builds the tree from
 * R.layout.activity_profile_edit and passes its root to bind. bind finds every required child by
 * id and hands them all to the private constructor; it can also be called on a tree inflated
 * elsewhere. Instances never change after construction, and getRoot returns the NestedScrollView
 * at the top of that tree, which is what a caller places on screen.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyView;

public final class ActivityProfileEditBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as NestedScrollView because bind casts
   * the root to that class, so the layout's top element has to be one.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field points at a view inside the same tree as rootView, so changing its text,
   * image or visibility changes what that tree shows; none can be null after construction, because
   * bind refuses to build an instance with any view missing.
   */
  @NonNull
  public final MyView albumCard;

  @NonNull
  public final MyView infoCard;

  /**
   * MyImageView and MyView come from com.fendavia.ui.widget.myviews; the layout must declare these
   * ids with a class assignable to them, otherwise the generic lookup in bind fails with a
   * ClassCastException at the assignment.
   */
  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarEdit;

  @NonNull
  public final ImageView ivAvatarRing;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBioArrow;

  @NonNull
  public final ImageView ivBirthdayArrow;

  @NonNull
  public final MyImageView ivCountry;

  @NonNull
  public final ImageView ivGenderArrow;

  @NonNull
  public final ImageView ivNicknameArrow;

  /**
   * The four row fields are typed as plain View, so without a cast only View methods such as click
   * listeners and visibility are available on them.
   */
  @NonNull
  public final View rowBio;

  @NonNull
  public final View rowBirthday;

  @NonNull
  public final View rowCountry;

  @NonNull
  public final View rowNickname;

  /**
   * Nothing in this class configures the RecyclerView; its adapter and layout manager are set by
   * whoever uses the binding.
   */
  @NonNull
  public final RecyclerView rvAlbum;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvBioLabel;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvBirthdayLabel;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryLabel;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvGenderLabel;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvIdLabel;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNicknameLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances only come from bind, which has already checked every argument; the
   * constructor stores the references and does no lookup of its own.
   */
  private ActivityProfileEditBinding(@NonNull NestedScrollView rootView,
      @NonNull MyView albumCard, @NonNull MyView infoCard, @NonNull MyImageView ivAvatar,
      @NonNull ImageView ivAvatarEdit, @NonNull ImageView ivAvatarRing, @NonNull ImageView ivBack,
      @NonNull ImageView ivBioArrow, @NonNull ImageView ivBirthdayArrow,
      @NonNull MyImageView ivCountry, @NonNull ImageView ivGenderArrow,
      @NonNull ImageView ivNicknameArrow, @NonNull View rowBio, @NonNull View rowBirthday,
      @NonNull View rowCountry, @NonNull View rowNickname, @NonNull RecyclerView rvAlbum,
      @NonNull TextView tvAlbum, @NonNull TextView tvBio, @NonNull TextView tvBioLabel,
      @NonNull TextView tvBirthday, @NonNull TextView tvBirthdayLabel, @NonNull TextView tvCountry,
      @NonNull TextView tvCountryLabel, @NonNull TextView tvGender, @NonNull TextView tvGenderLabel,
      @NonNull TextView tvId, @NonNull TextView tvIdLabel, @NonNull TextView tvNickname,
      @NonNull TextView tvNicknameLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.albumCard = albumCard;
    this.infoCard = infoCard;
    this.ivAvatar = ivAvatar;
    this.ivAvatarEdit = ivAvatarEdit;
    this.ivAvatarRing = ivAvatarRing;
    this.ivBack = ivBack;
    this.ivBioArrow = ivBioArrow;
    this.ivBirthdayArrow = ivBirthdayArrow;
    this.ivCountry = ivCountry;
    this.ivGenderArrow = ivGenderArrow;
    this.ivNicknameArrow = ivNicknameArrow;
    this.rowBio = rowBio;
    this.rowBirthday = rowBirthday;
    this.rowCountry = rowCountry;
    this.rowNickname = rowNickname;
    this.rvAlbum = rvAlbum;
    this.tvAlbum = tvAlbum;
    this.tvBio = tvBio;
    this.tvBioLabel = tvBioLabel;
    this.tvBirthday = tvBirthday;
    this.tvBirthdayLabel = tvBirthdayLabel;
    this.tvCountry = tvCountry;
    this.tvCountryLabel = tvCountryLabel;
    this.tvGender = tvGender;
    this.tvGenderLabel = tvGenderLabel;
    this.tvId = tvId;
    this.tvIdLabel = tvIdLabel;
    this.tvNickname = tvNickname;
    this.tvNicknameLabel = tvNicknameLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the XML have nothing to be
   * resolved against and attaching the root is left to the caller.
   */
  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false even when attachToParent is true: passing parent still lets it
    // generate layout params for the root, and the explicit addView below does the attach, so bind
    // receives the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    // A caller passing true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view whose subtree holds all required ids;
   * ViewBindings.findChildViewById searches the root's descendants rather than the root itself,
   * and each result is null-checked before the next id is tried.
   */
  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id for the error message.
    int id;
    // The labeled block lets any failed check jump straight to the error code after it; reaching
    // the end of the block means every view was found and the method returns from inside it.
    missingId: {
      // id is reassigned before each lookup so that after a break it still names the failing view;
      // for example, if albumCard and infoCard are found but ivAvatar is not, id equals
      // R.id.ivAvatar when the block exits.
      id = R.id.albumCard;
      MyView albumCard = ViewBindings.findChildViewById(rootView, id);
      if (albumCard == null) {
        break missingId;
      }

      id = R.id.infoCard;
      MyView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatarEdit;
      ImageView ivAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarEdit == null) {
        break missingId;
      }

      id = R.id.ivAvatarRing;
      ImageView ivAvatarRing = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarRing == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBioArrow;
      ImageView ivBioArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBioArrow == null) {
        break missingId;
      }

      id = R.id.ivBirthdayArrow;
      ImageView ivBirthdayArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBirthdayArrow == null) {
        break missingId;
      }

      id = R.id.ivCountry;
      MyImageView ivCountry = ViewBindings.findChildViewById(rootView, id);
      if (ivCountry == null) {
        break missingId;
      }

      id = R.id.ivGenderArrow;
      ImageView ivGenderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderArrow == null) {
        break missingId;
      }

      id = R.id.ivNicknameArrow;
      ImageView ivNicknameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivNicknameArrow == null) {
        break missingId;
      }

      id = R.id.rowBio;
      View rowBio = ViewBindings.findChildViewById(rootView, id);
      if (rowBio == null) {
        break missingId;
      }

      id = R.id.rowBirthday;
      View rowBirthday = ViewBindings.findChildViewById(rootView, id);
      if (rowBirthday == null) {
        break missingId;
      }

      id = R.id.rowCountry;
      View rowCountry = ViewBindings.findChildViewById(rootView, id);
      if (rowCountry == null) {
        break missingId;
      }

      id = R.id.rowNickname;
      View rowNickname = ViewBindings.findChildViewById(rootView, id);
      if (rowNickname == null) {
        break missingId;
      }

      id = R.id.rvAlbum;
      RecyclerView rvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbum == null) {
        break missingId;
      }

      id = R.id.tvAlbum;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tvBio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvBioLabel;
      TextView tvBioLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBioLabel == null) {
        break missingId;
      }

      id = R.id.tvBirthday;
      TextView tvBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tvBirthdayLabel;
      TextView tvBirthdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBirthdayLabel == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvCountryLabel;
      TextView tvCountryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryLabel == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvGenderLabel;
      TextView tvGenderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderLabel == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvIdLabel;
      TextView tvIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIdLabel == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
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

      // The cast makes bind fail with a ClassCastException if rootView is not a NestedScrollView,
      // even when every child was found.
      return new ActivityProfileEditBinding((NestedScrollView) rootView, albumCard, infoCard,
          ivAvatar, ivAvatarEdit, ivAvatarRing, ivBack, ivBioArrow, ivBirthdayArrow, ivCountry,
          ivGenderArrow, ivNicknameArrow, rowBio, rowBirthday, rowCountry, rowNickname, rvAlbum,
          tvAlbum, tvBio, tvBioLabel, tvBirthday, tvBirthdayLabel, tvCountry, tvCountryLabel,
          tvGender, tvGenderLabel, tvId, tvIdLabel, tvNickname, tvNicknameLabel, tvTitle);
    }
    // Only the first missing id in lookup order is reported; getResourceName turns the integer id
    // into its package:type/entry name, so the message ends in something like id/ivAvatar instead
    // of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a required view breaks at binding time rather than
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
