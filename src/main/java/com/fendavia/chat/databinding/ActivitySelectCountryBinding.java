/*
 * Gives typed access to the country picker's views from the activity_select_country layout. Either
 * inflate overload inflates that layout and passes its root to bind. bind finds each required
 * child by ID, fails on the first one missing, and builds one instance whose final fields hold
 * them. The current-country row is an included layout bound through ItemSelectCountryBinding and
 * reached via layoutCurrent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.login.widget.LetterIndexView;

public final class ActivitySelectCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  /**
   * A nested binding for the included row under R.id.layoutCurrent; its children are reached
   * through this object's own fields.
   */
  @NonNull
  public final ItemSelectCountryBinding layoutCurrent;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final LetterIndexView letterIndex;

  @NonNull
  public final RecyclerView rvCountries;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCurrentLabel;

  @NonNull
  public final TextView tvTitle;

  private ActivitySelectCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivSearch,
      @NonNull ItemSelectCountryBinding layoutCurrent, @NonNull ConstraintLayout layoutSearch,
      @NonNull LetterIndexView letterIndex, @NonNull RecyclerView rvCountries,
      @NonNull TextView tvConfirm, @NonNull TextView tvCurrentLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutCurrent = layoutCurrent;
    this.layoutSearch = layoutSearch;
    this.letterIndex = letterIndex;
    this.rvCountries = rvCountries;
    this.tvConfirm = tvConfirm;
    this.tvCurrentLabel = tvCurrentLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that the returned view is the layout's own root; attaching is
    // done by hand below, and only when asked.
    View root = inflater.inflate(R.layout.activity_select_country, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it with
    // no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCountryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and stop at the first null; for example, if letterIndex is
    // absent, rvCountries and the views after it are never searched, and the exception names
    // letterIndex because id still holds its value.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutCurrent;
      View layoutCurrent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrent == null) {
        break missingId;
      }
      // Binding the included row here runs its own lookups at once, so a view missing inside that
      // row fails before layoutSearch is searched.
      ItemSelectCountryBinding binding_layoutCurrent = ItemSelectCountryBinding.bind(layoutCurrent);

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.letterIndex;
      LetterIndexView letterIndex = ViewBindings.findChildViewById(rootView, id);
      if (letterIndex == null) {
        break missingId;
      }

      id = R.id.rvCountries;
      RecyclerView rvCountries = ViewBindings.findChildViewById(rootView, id);
      if (rvCountries == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCurrentLabel;
      TextView tvCurrentLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout; another root class raises
      // ClassCastException even though every child was found.
      return new ActivitySelectCountryBinding((ConstraintLayout) rootView, etSearch, ivBack,
          ivSearch, binding_layoutCurrent, layoutSearch, letterIndex, rvCountries, tvConfirm,
          tvCurrentLabel, tvTitle);
    }
    // Converts the ID left in id to its resource name, so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
