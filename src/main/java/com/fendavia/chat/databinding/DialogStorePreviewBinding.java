/*
 * Binds the dialog_store_preview layout to thirty-one typed child views plus its ConstraintLayout
 * root. Either inflate overload creates the view tree and passes the root to bind. bind looks up
 * each required id in turn, in the same order the fields and constructor parameters are declared,
 * and stops at the first one not found so it can report it. When every lookup succeeds, it passes
 * all views positionally to the private constructor, which only stores them, so the public final
 * fields never hold null and never change after bind returns.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.decoration.DecorationMediaView;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

/**
 * Callers reach views through these public final fields; getRoot returns the view that inflate
 * attaches or that bind was given.
 */
public final class DialogStorePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnBuy;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBalanceCoin;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final ImageView ivProfileCopy;

  @NonNull
  public final ImageView ivRecharge;

  @NonNull
  public final ImageView ivSelectFriendMore;

  @NonNull
  public final ImageView ivSelectedFriend;

  @NonNull
  public final MyView mvBg;

  @NonNull
  public final ImageView previewBackground;

  @NonNull
  public final DecorationMediaView previewMedia;

  @NonNull
  public final DecorationMediaView previewMediaCard;

  @NonNull
  public final MyConstraintLayout profileCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View purchaseDivider;

  @NonNull
  public final ConstraintLayout purchaseFooter;

  @NonNull
  public final ConstraintLayout purchaseOptions;

  /**
   * The RecyclerView is bound here without an adapter or layout manager being set.
   */
  @NonNull
  public final RecyclerView rvSales;

  @NonNull
  public final ConstraintLayout selectFriendButton;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBubbleText;

  @NonNull
  public final TextView tvBuyForMyself;

  @NonNull
  public final TextView tvGiftToFriend;

  @NonNull
  public final TextView tvPreviewError;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProfileId;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvSelectedFriend;

  @NonNull
  public final TextView tvSpecialId;

  @NonNull
  public final View vLine;

  /**
   * Parameters are matched by position, not name, and many share a type such as ImageView or
   * TextView. Reordering them here without also reordering the call in bind still compiles but
   * stores views in the wrong fields.
   */
  private DialogStorePreviewBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnBuy,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBalanceCoin, @NonNull ImageView ivPlay,
      @NonNull ImageView ivProfileAvatar, @NonNull ImageView ivProfileCopy,
      @NonNull ImageView ivRecharge, @NonNull ImageView ivSelectFriendMore,
      @NonNull ImageView ivSelectedFriend, @NonNull MyView mvBg,
      @NonNull ImageView previewBackground, @NonNull DecorationMediaView previewMedia,
      @NonNull DecorationMediaView previewMediaCard, @NonNull MyConstraintLayout profileCard,
      @NonNull ProgressBar progressBar, @NonNull View purchaseDivider,
      @NonNull ConstraintLayout purchaseFooter, @NonNull ConstraintLayout purchaseOptions,
      @NonNull RecyclerView rvSales, @NonNull ConstraintLayout selectFriendButton,
      @NonNull TextView tvBalance, @NonNull TextView tvBubbleText, @NonNull TextView tvBuyForMyself,
      @NonNull TextView tvGiftToFriend, @NonNull TextView tvPreviewError,
      @NonNull TextView tvProductName, @NonNull TextView tvProfileId, @NonNull TextView tvProfileName,
      @NonNull TextView tvSelectedFriend, @NonNull TextView tvSpecialId, @NonNull View vLine) {
    // Stores references only; no view is changed, so configuring the views is left to whoever
    // holds the binding.
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.ivAvatar = ivAvatar;
    this.ivBalanceCoin = ivBalanceCoin;
    this.ivPlay = ivPlay;
    this.ivProfileAvatar = ivProfileAvatar;
    this.ivProfileCopy = ivProfileCopy;
    this.ivRecharge = ivRecharge;
    this.ivSelectFriendMore = ivSelectFriendMore;
    this.ivSelectedFriend = ivSelectedFriend;
    this.mvBg = mvBg;
    this.previewBackground = previewBackground;
    this.previewMedia = previewMedia;
    this.previewMediaCard = previewMediaCard;
    this.profileCard = profileCard;
    this.progressBar = progressBar;
    this.purchaseDivider = purchaseDivider;
    this.purchaseFooter = purchaseFooter;
    this.purchaseOptions = purchaseOptions;
    this.rvSales = rvSales;
    this.selectFriendButton = selectFriendButton;
    this.tvBalance = tvBalance;
    this.tvBubbleText = tvBubbleText;
    this.tvBuyForMyself = tvBuyForMyself;
    this.tvGiftToFriend = tvGiftToFriend;
    this.tvPreviewError = tvPreviewError;
    this.tvProductName = tvProductName;
    this.tvProfileId = tvProfileId;
    this.tvProfileName = tvProfileName;
    this.tvSelectedFriend = tvSelectedFriend;
    this.tvSpecialId = tvSpecialId;
    this.vLine = vLine;
  }

  /**
   * Returns the ConstraintLayout type rather than View, so callers get it without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach. The root's layout_ attributes then get
   * no LayoutParams, so the container's defaults apply if the root is added later with addView.
   */
  @NonNull
  public static DialogStorePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStorePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent build the root's LayoutParams without adding
    // it, so the explicit addView below attaches it exactly once. attachToParent true with a null
    // parent fails at that addView.
    View root = inflater.inflate(R.layout.dialog_store_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStorePreviewBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found.
    int id;
    // Every lookup sets id before searching, so when one returns null, break leaves this block
    // with id naming that view; the throw after the block is reached only that way.
    missingId: {
      id = R.id.btnBuy;
      // findChildViewById searches the views under rootView and returns null if nothing matches.
      // Its generic result is cast on assignment, so a view with this id but another class, say a
      // plain TextView here, throws ClassCastException rather than breaking out.
      MyTextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBalanceCoin;
      ImageView ivBalanceCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivBalanceCoin == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.ivProfileCopy;
      ImageView ivProfileCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileCopy == null) {
        break missingId;
      }

      id = R.id.ivRecharge;
      ImageView ivRecharge = ViewBindings.findChildViewById(rootView, id);
      if (ivRecharge == null) {
        break missingId;
      }

      id = R.id.ivSelectFriendMore;
      ImageView ivSelectFriendMore = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectFriendMore == null) {
        break missingId;
      }

      id = R.id.ivSelectedFriend;
      ImageView ivSelectedFriend = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedFriend == null) {
        break missingId;
      }

      // mvBg is typed as MyView, so the layout must declare that class or a subclass for this id.
      id = R.id.mvBg;
      MyView mvBg = ViewBindings.findChildViewById(rootView, id);
      if (mvBg == null) {
        break missingId;
      }

      id = R.id.previewBackground;
      ImageView previewBackground = ViewBindings.findChildViewById(rootView, id);
      if (previewBackground == null) {
        break missingId;
      }

      id = R.id.previewMedia;
      DecorationMediaView previewMedia = ViewBindings.findChildViewById(rootView, id);
      if (previewMedia == null) {
        break missingId;
      }

      id = R.id.previewMediaCard;
      DecorationMediaView previewMediaCard = ViewBindings.findChildViewById(rootView, id);
      if (previewMediaCard == null) {
        break missingId;
      }

      // profileCard must be a MyConstraintLayout; an ordinary ConstraintLayout with this id fails
      // the cast.
      id = R.id.profileCard;
      MyConstraintLayout profileCard = ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      // progressBar is the fifteenth lookup; a ProgressBar subclass under this id is accepted,
      // since the cast only needs an instance of ProgressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // purchaseDivider and vLine are bound as plain View, so any view class with these ids
      // passes; only their absence breaks out.
      id = R.id.purchaseDivider;
      View purchaseDivider = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDivider == null) {
        break missingId;
      }

      id = R.id.purchaseFooter;
      ConstraintLayout purchaseFooter = ViewBindings.findChildViewById(rootView, id);
      if (purchaseFooter == null) {
        break missingId;
      }

      id = R.id.purchaseOptions;
      ConstraintLayout purchaseOptions = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOptions == null) {
        break missingId;
      }

      id = R.id.rvSales;
      RecyclerView rvSales = ViewBindings.findChildViewById(rootView, id);
      if (rvSales == null) {
        break missingId;
      }

      id = R.id.selectFriendButton;
      ConstraintLayout selectFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFriendButton == null) {
        break missingId;
      }

      // Lookup order decides the reported id. If ivPlay (fourth lookup) and tvBalance
      // (twenty-first) are both missing, the exception names ivPlay, and tvBalance is never
      // searched.
      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBubbleText;
      TextView tvBubbleText = ViewBindings.findChildViewById(rootView, id);
      if (tvBubbleText == null) {
        break missingId;
      }

      id = R.id.tvBuyForMyself;
      TextView tvBuyForMyself = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyForMyself == null) {
        break missingId;
      }

      id = R.id.tvGiftToFriend;
      TextView tvGiftToFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftToFriend == null) {
        break missingId;
      }

      id = R.id.tvPreviewError;
      TextView tvPreviewError = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewError == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvProfileId;
      TextView tvProfileId = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileId == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvSelectedFriend;
      TextView tvSelectedFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFriend == null) {
        break missingId;
      }

      id = R.id.tvSpecialId;
      TextView tvSpecialId = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialId == null) {
        break missingId;
      }

      // vLine is the last of the thirty-one lookups; getting past it means all required views
      // exist under the root.
      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; other root classes throw
      // ClassCastException even after all child lookups have passed.
      return new DialogStorePreviewBinding((ConstraintLayout) rootView, btnBuy, ivAvatar,
          ivBalanceCoin, ivPlay, ivProfileAvatar, ivProfileCopy, ivRecharge, ivSelectFriendMore,
          ivSelectedFriend, mvBg, previewBackground, previewMedia, previewMediaCard, profileCard,
          progressBar, purchaseDivider, purchaseFooter, purchaseOptions, rvSales,
          selectFriendButton, tvBalance, tvBubbleText, tvBuyForMyself, tvGiftToFriend,
          tvPreviewError, tvProductName, tvProfileId, tvProfileName, tvSelectedFriend, tvSpecialId,
          vLine);
    }
    // Names only the first missing id in lookup order, e.g. "Missing required view with ID:
    // com.fendavia.chat:id/btnBuy" when btnBuy is absent, even if later ids are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding a view built from a different layout ends in this exception rather than a binding
    // with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
