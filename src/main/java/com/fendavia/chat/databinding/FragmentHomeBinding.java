/*
 * Holds typed references to the views of the fragment_home layout: three tabs, each with a label
 * and an indicator image, a ViewPager2, and search and calendar icons. Both inflate methods
 * inflate the layout and hand its root to bind. bind resolves the twelve children by id in field
 * order and stops at the first missing one, naming it in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.fendavia.chat.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the layout root to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCalendar;

  /**
   * Indicator image of the discover tab; each tab has a LinearLayout, a TextView and an ImageView
   * with matching names.
   */
  @NonNull
  public final ImageView ivDiscoverIndicator;

  @NonNull
  public final ImageView ivFollowingIndicator;

  @NonNull
  public final ImageView ivPartyIndicator;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Tab containers, looked up directly under the root just like every other field.
   */
  @NonNull
  public final LinearLayout tabDiscover;

  @NonNull
  public final LinearLayout tabFollowing;

  @NonNull
  public final LinearLayout tabParty;

  @NonNull
  public final TextView tvDiscover;

  @NonNull
  public final TextView tvFollowing;

  @NonNull
  public final TextView tvParty;

  /**
   * ViewPager2 found by R.id.viewPager.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private constructor; only bind builds an instance, after every lookup has succeeded.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCalendar,
      @NonNull ImageView ivDiscoverIndicator,
      @NonNull ImageView ivFollowingIndicator,
      @NonNull ImageView ivPartyIndicator,
      @NonNull ImageView ivSearch,
      @NonNull LinearLayout tabDiscover,
      @NonNull LinearLayout tabFollowing,
      @NonNull LinearLayout tabParty,
      @NonNull TextView tvDiscover,
      @NonNull TextView tvFollowing,
      @NonNull TextView tvParty,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivCalendar = ivCalendar;
    this.ivDiscoverIndicator = ivDiscoverIndicator;
    this.ivFollowingIndicator = ivFollowingIndicator;
    this.ivPartyIndicator = ivPartyIndicator;
    this.ivSearch = ivSearch;
    this.tabDiscover = tabDiscover;
    this.tabFollowing = tabFollowing;
    this.tabParty = tabParty;
    this.tvDiscover = tvDiscover;
    this.tvFollowing = tvFollowing;
    this.tvParty = tvParty;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the returned View is the layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out leaves id naming the view that was not
    // found.
    missingId: {
      // First lookup; if ivCalendar and later views are all missing, only ivCalendar is reported.
      id = R.id.ivCalendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ivDiscoverIndicator;
      ImageView ivDiscoverIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscoverIndicator == null) {
        break missingId;
      }

      id = R.id.ivFollowingIndicator;
      ImageView ivFollowingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowingIndicator == null) {
        break missingId;
      }

      id = R.id.ivPartyIndicator;
      ImageView ivPartyIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivPartyIndicator == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tabDiscover;
      LinearLayout tabDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscover == null) {
        break missingId;
      }

      id = R.id.tabFollowing;
      LinearLayout tabFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tabFollowing == null) {
        break missingId;
      }

      id = R.id.tabParty;
      LinearLayout tabParty = ViewBindings.findChildViewById(rootView, id);
      if (tabParty == null) {
        break missingId;
      }

      id = R.id.tvDiscover;
      TextView tvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscover == null) {
        break missingId;
      }

      id = R.id.tvFollowing;
      TextView tvFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowing == null) {
        break missingId;
      }

      id = R.id.tvParty;
      TextView tvParty = ViewBindings.findChildViewById(rootView, id);
      if (tvParty == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twelve views were found.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, ivCalendar, ivDiscoverIndicator, ivFollowingIndicator, ivPartyIndicator, ivSearch, tabDiscover, tabFollowing, tabParty, tvDiscover, tvFollowing, tvParty, viewPager);
    }
    // Builds the error text from the resource name of the id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
