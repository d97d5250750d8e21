/*
 * Binds the twenty required views of the activity_event_center layout to final fields of one
 * object, which callers then read directly. Creation runs inflate, then bind, then the private
 * constructor. inflate only inflates and optionally attaches, while bind does every lookup and
 * decides whether an object is built at all. bind checks the ids one after another and gives up at
 * the first that is absent, throwing a NullPointerException that names it. A binding therefore
 * either exists with every field non-null or is never returned.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ActivityEventCenterBinding implements ViewBinding {
  /**
   * The layout root handed to bind; getRoot returns this same instance on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, holds the view with the matching id found below the root, fixed
   * for the binding's lifetime.
   */
  @NonNull
  public final TextView btnInvite;

  /**
   * indEnded, indOngoing and indUpcoming are typed as plain View, so only View members are
   * reachable through them without a cast.
   */
  @NonNull
  public final View indEnded;

  @NonNull
  public final View indOngoing;

  @NonNull
  public final View indUpcoming;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ConstraintLayout layoutBottomBar;

  /**
   * A LinearLayout in this layout; bind assigns the found view to this type, so a view of another
   * class under this id fails with ClassCastException there.
   */
  @NonNull
  public final LinearLayout layoutCode;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutTabs;

  /**
   * Handed over as found; nothing here sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView rvEvents;

  /**
   * tabEnded, tabOngoing and tabUpcoming are separate LinearLayout fields from the matching tvTab
   * text fields and ind views, and each of these nine ids is checked on its own in bind.
   */
  @NonNull
  public final LinearLayout tabEnded;

  @NonNull
  public final LinearLayout tabOngoing;

  @NonNull
  public final LinearLayout tabUpcoming;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvTabEnded;

  @NonNull
  public final TextView tvTabOngoing;

  @NonNull
  public final TextView tvTabUpcoming;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and called only from bind after all twenty lookups returned non-null; the parameter
   * order matches the field order, and the assignments below keep that order.
   */
  private ActivityEventCenterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnInvite,
      @NonNull View indEnded, @NonNull View indOngoing, @NonNull View indUpcoming,
      @NonNull ImageView ivBack, @NonNull ImageView ivCopy,
      @NonNull ConstraintLayout layoutBottomBar, @NonNull LinearLayout layoutCode,
      @NonNull LinearLayout layoutEmpty, @NonNull ConstraintLayout layoutHeader,
      @NonNull LinearLayout layoutTabs, @NonNull RecyclerView rvEvents,
      @NonNull LinearLayout tabEnded, @NonNull LinearLayout tabOngoing,
      @NonNull LinearLayout tabUpcoming, @NonNull TextView tvInviteCode, @NonNull TextView tvTabEnded,
      @NonNull TextView tvTabOngoing, @NonNull TextView tvTabUpcoming, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.indEnded = indEnded;
    this.indOngoing = indOngoing;
    this.indUpcoming = indUpcoming;
    this.ivBack = ivBack;
    this.ivCopy = ivCopy;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutCode = layoutCode;
    this.layoutEmpty = layoutEmpty;
    this.layoutHeader = layoutHeader;
    this.layoutTabs = layoutTabs;
    this.rvEvents = rvEvents;
    this.tabEnded = tabEnded;
    this.tabOngoing = tabOngoing;
    this.tabUpcoming = tabUpcoming;
    this.tvInviteCode = tvInviteCode;
    this.tvTabEnded = tvTabEnded;
    this.tvTabOngoing = tvTabOngoing;
    this.tvTabUpcoming = tvTabUpcoming;
    this.tvTitle = tvTitle;
  }

  /**
   * Declared to return ConstraintLayout rather than View, so callers get the root's concrete type
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, leaving the root unplaced until the caller
   * adds it.
   */
  @NonNull
  public static ActivityEventCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own top view and can be
    // given to bind; parent, when present, only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_event_center, parent, false);
    // Adding the view happens only when asked, after inflation, so with attachToParent false the
    // caller must place getRoot() itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id before searching, so that when a search returns null the break
   * leaves the block with that id ready for the error message.
   */
  @NonNull
  public static ActivityEventCenterBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnInvite;
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.indEnded;
      View indEnded = ViewBindings.findChildViewById(rootView, id);
      if (indEnded == null) {
        break missingId;
      }

      id = R.id.indOngoing;
      View indOngoing = ViewBindings.findChildViewById(rootView, id);
      if (indOngoing == null) {
        break missingId;
      }

      id = R.id.indUpcoming;
      View indUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (indUpcoming == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.layoutBottomBar;
      ConstraintLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layoutCode;
      LinearLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.rvEvents;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.tabEnded;
      LinearLayout tabEnded = ViewBindings.findChildViewById(rootView, id);
      if (tabEnded == null) {
        break missingId;
      }

      id = R.id.tabOngoing;
      LinearLayout tabOngoing = ViewBindings.findChildViewById(rootView, id);
      if (tabOngoing == null) {
        break missingId;
      }

      id = R.id.tabUpcoming;
      LinearLayout tabUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tabUpcoming == null) {
        break missingId;
      }

      id = R.id.tvInviteCode;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tvTabEnded;
      TextView tvTabEnded = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEnded == null) {
        break missingId;
      }

      id = R.id.tvTabOngoing;
      TextView tvTabOngoing = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOngoing == null) {
        break missingId;
      }

      id = R.id.tvTabUpcoming;
      TextView tvTabUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tvTabUpcoming == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Built only after all twenty checks pass; the cast requires the root passed in to be a
      // ConstraintLayout.
      return new ActivityEventCenterBinding((ConstraintLayout) rootView, btnInvite, indEnded,
          indOngoing, indUpcoming, ivBack, ivCopy, layoutBottomBar, layoutCode, layoutEmpty,
          layoutHeader, layoutTabs, rvEvents, tabEnded, tabOngoing, tabUpcoming, tvInviteCode,
          tvTabEnded, tvTabOngoing, tvTabUpcoming, tvTitle);
    }
    // For example, if rvEvents is absent, id equals R.id.rvEvents here, and the message ends in
    // ":id/rvEvents".
    String missingId = rootView.getResources().getResourceName(id);
    // The throw ends bind, so a partly found layout never yields a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
