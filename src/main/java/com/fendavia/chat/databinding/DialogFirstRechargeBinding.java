/*
 * Holds direct references to the views of the dialog_first_recharge layout, so callers reach them
 * without repeated lookups. Either inflate overload inflates that layout and passes its root to
 * bind. bind can also take a root inflated elsewhere. It looks up each of the twenty-one child
 * views by id in a fixed order and hands them to the private constructor. Every field is final and
 * set once, so a binding stays tied to the view tree it was built from. If any child is absent,
 * bind throws instead of returning a partly filled binding.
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
import com.fendavia.ui.widget.myviews.MyView;

public final class DialogFirstRechargeBinding implements ViewBinding {
  /**
   * The top view of the layout, typed as ConstraintLayout because bind casts the root to that
   * type; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyView bgBackground;

  @NonNull
  public final MyView bgCoins;

  @NonNull
  public final MyView bgMicWave;

  /**
   * Typed only as View, so a view of any class carrying this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View clickBuy;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivBuyBackground;

  @NonNull
  public final ImageView ivCoinGlow;

  @NonNull
  public final ImageView ivCoins;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivMicWave;

  @NonNull
  public final TextView tvBackgroundDays;

  @NonNull
  public final TextView tvBackgroundTitle;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvCoinsQuantity;

  @NonNull
  public final TextView tvCoinsTitle;

  @NonNull
  public final TextView tvMicWaveDays;

  @NonNull
  public final TextView tvMicWaveTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvValuePrice;

  /**
   * Private, so a binding is obtained only through bind or inflate, which check every view for
   * null before calling it.
   */
  private DialogFirstRechargeBinding(@NonNull ConstraintLayout rootView, @NonNull MyView bgBackground,
      @NonNull MyView bgCoins, @NonNull MyView bgMicWave, @NonNull View clickBuy,
      @NonNull ImageView ivBackground, @NonNull ImageView ivBuyBackground,
      @NonNull ImageView ivCoinGlow, @NonNull ImageView ivCoins, @NonNull ImageView ivFrame,
      @NonNull ImageView ivHelp, @NonNull ImageView ivMicWave,
      @NonNull TextView tvBackgroundDays, @NonNull TextView tvBackgroundTitle,
      @NonNull TextView tvBuy, @NonNull TextView tvCoinsQuantity, @NonNull TextView tvCoinsTitle,
      @NonNull TextView tvMicWaveDays, @NonNull TextView tvMicWaveTitle,
      @NonNull TextView tvPrice, @NonNull TextView tvSubtitle, @NonNull TextView tvValuePrice) {
    this.rootView = rootView;
    this.bgBackground = bgBackground;
    this.bgCoins = bgCoins;
    this.bgMicWave = bgMicWave;
    this.clickBuy = clickBuy;
    this.ivBackground = ivBackground;
    this.ivBuyBackground = ivBuyBackground;
    this.ivCoinGlow = ivCoinGlow;
    this.ivCoins = ivCoins;
    this.ivFrame = ivFrame;
    this.ivHelp = ivHelp;
    this.ivMicWave = ivMicWave;
    this.tvBackgroundDays = tvBackgroundDays;
    this.tvBackgroundTitle = tvBackgroundTitle;
    this.tvBuy = tvBuy;
    this.tvCoinsQuantity = tvCoinsQuantity;
    this.tvCoinsTitle = tvCoinsTitle;
    this.tvMicWaveDays = tvMicWaveDays;
    this.tvMicWaveTitle = tvMicWaveTitle;
    this.tvPrice = tvPrice;
    this.tvSubtitle = tvSubtitle;
    this.tvValuePrice = tvValuePrice;
  }

  /**
   * Returns the same root instance on every call; this is the view a caller shows or attaches,
   * while the fields reach its children.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. The layout_ attributes on the root of the layout
   * therefore are not resolved against any container.
   */
  @NonNull
  public static DialogFirstRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout parameters that suit it.
   * Attaching is done separately with addView, so the inflated root, not the parent, is what
   * reaches bind. When attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static DialogFirstRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_first_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in the order of the fields, and the first absent one ends the search. The
   * root must be a ConstraintLayout that holds all twenty-one ids among its descendants.
   */
  @NonNull
  public static DialogFirstRechargeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // The id is assigned before each lookup, so on a break it still holds the id that was not
    // found. For example, a layout lacking tvPrice breaks right after id becomes R.id.tvPrice, and
    // the exception names that id.
    missingId: {
      id = R.id.bgBackground;
      // The result type is inferred from the variable, so a view with this id but of an unrelated
      // class fails here with a ClassCastException rather than yielding null.
      MyView bgBackground = ViewBindings.findChildViewById(rootView, id);
      if (bgBackground == null) {
        break missingId;
      }

      id = R.id.bgCoins;
      MyView bgCoins = ViewBindings.findChildViewById(rootView, id);
      if (bgCoins == null) {
        break missingId;
      }

      id = R.id.bgMicWave;
      MyView bgMicWave = ViewBindings.findChildViewById(rootView, id);
      if (bgMicWave == null) {
        break missingId;
      }

      id = R.id.clickBuy;
      View clickBuy = ViewBindings.findChildViewById(rootView, id);
      if (clickBuy == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivBuyBackground;
      ImageView ivBuyBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBuyBackground == null) {
        break missingId;
      }

      id = R.id.ivCoinGlow;
      ImageView ivCoinGlow = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinGlow == null) {
        break missingId;
      }

      id = R.id.ivCoins;
      ImageView ivCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivCoins == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.ivMicWave;
      ImageView ivMicWave = ViewBindings.findChildViewById(rootView, id);
      if (ivMicWave == null) {
        break missingId;
      }

      id = R.id.tvBackgroundDays;
      TextView tvBackgroundDays = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundDays == null) {
        break missingId;
      }

      id = R.id.tvBackgroundTitle;
      TextView tvBackgroundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundTitle == null) {
        break missingId;
      }

      id = R.id.tvBuy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvCoinsQuantity;
      TextView tvCoinsQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsQuantity == null) {
        break missingId;
      }

      id = R.id.tvCoinsTitle;
      TextView tvCoinsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsTitle == null) {
        break missingId;
      }

      id = R.id.tvMicWaveDays;
      TextView tvMicWaveDays = ViewBindings.findChildViewById(rootView, id);
      if (tvMicWaveDays == null) {
        break missingId;
      }

      id = R.id.tvMicWaveTitle;
      TextView tvMicWaveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMicWaveTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvValuePrice;
      TextView tvValuePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePrice == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. A root of a class other than ConstraintLayout
      // fails at this cast with a ClassCastException.
      return new DialogFirstRechargeBinding((ConstraintLayout) rootView, bgBackground, bgCoins,
          bgMicWave, clickBuy, ivBackground, ivBuyBackground, ivCoinGlow, ivCoins, ivFrame, ivHelp,
          ivMicWave, tvBackgroundDays, tvBackgroundTitle, tvBuy, tvCoinsQuantity, tvCoinsTitle,
          tvMicWaveDays, tvMicWaveTitle, tvPrice, tvSubtitle, tvValuePrice);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:id/name, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: the caller gets either a binding with all fields set or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
