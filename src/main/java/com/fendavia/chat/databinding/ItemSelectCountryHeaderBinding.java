/*
 * Wraps a layout consisting of one TextView root, exposed both as the root and as tvLetter.
 * inflate creates the view and bind wraps it, with no child lookups.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;

public final class ItemSelectCountryHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLetter;

  private ItemSelectCountryHeaderBinding(@NonNull TextView rootView, @NonNull TextView tvLetter) {
    this.rootView = rootView;
    this.tvLetter = tvLetter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectCountryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectCountryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by addView only when attachToParent is true. In
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.item_select_country_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectCountryHeaderBinding bind(@NonNull View rootView) {
    // A null view is rejected with a NullPointerException naming rootView, before any cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvLetter is the root itself, so both fields point to one view. A non-TextView root throws
    // ClassCastException here.
    TextView tvLetter = (TextView) rootView;

    return new ItemSelectCountryHeaderBinding((TextView) rootView, tvLetter);
  }
}
