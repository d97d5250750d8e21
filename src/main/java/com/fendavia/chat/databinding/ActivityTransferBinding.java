/*
 * Holds typed references to the views of the activity_transfer layout, so callers reach each one
 * through a field instead of an id lookup. A caller gets an instance in one of two ways: it calls
 * an inflate overload, which builds the layout and passes its root to bind, or it calls bind on a
 * root it already has. bind looks up all 44 child views in a fixed order. It then either passes
 * them to the private constructor or throws, naming the first id it could not find. Instances
 * share no state; each one only points into the single view tree it was bound to.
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

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyFrameLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ActivityTransferBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout. It is kept private and
   * exposed only through getRoot, so callers cannot swap the root for another tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerBalance;

  @NonNull
  public final ImageView ivActualCoin;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBalanceCoin;

  @NonNull
  public final ImageView ivCoinsellerRadio;

  @NonNull
  public final ImageView ivMultiplyCoin;

  @NonNull
  public final ImageView ivUserRadio;

  @NonNull
  public final MyTextView key0;

  @NonNull
  public final MyTextView key1;

  @NonNull
  public final MyTextView key2;

  @NonNull
  public final MyTextView key3;

  @NonNull
  public final MyTextView key4;

  @NonNull
  public final MyTextView key5;

  @NonNull
  public final MyTextView key6;

  @NonNull
  public final MyTextView key7;

  @NonNull
  public final MyTextView key8;

  @NonNull
  public final MyTextView key9;

  @NonNull
  public final MyFrameLayout keyDelete;

  @NonNull
  public final MyConstraintLayout layoutAmount;

  @NonNull
  public final MyConstraintLayout layoutAmountInput;

  @NonNull
  public final LinearLayout layoutCoinseller;

  @NonNull
  public final MyConstraintLayout layoutForm;

  @NonNull
  public final MyConstraintLayout layoutKeyboard;

  @NonNull
  public final MyConstraintLayout layoutPeer;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final TextView tvActual;

  @NonNull
  public final TextView tvAmountHint;

  @NonNull
  public final TextView tvAmountInput;

  @NonNull
  public final MyTextView tvAmountTitle;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceLabel;

  @NonNull
  public final TextView tvCoinseller;

  @NonNull
  public final TextView tvEquals;

  @NonNull
  public final TextView tvLivoId;

  @NonNull
  public final MyTextView tvMultiply;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final TextView tvSalesMethod;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final MyTextView tvTopUp;

  @NonNull
  public final MyTextView tvTransfer;

  @NonNull
  public final TextView tvTransferTo;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final View viewAmountCursor;

  private ActivityTransferBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerBalance,
      @NonNull ImageView ivActualCoin, @NonNull ImageView ivAvatar, @NonNull ImageView ivBack,
      @NonNull ImageView ivBalanceCoin, @NonNull ImageView ivCoinsellerRadio,
      @NonNull ImageView ivMultiplyCoin, @NonNull ImageView ivUserRadio, @NonNull MyTextView key0,
      @NonNull MyTextView key1, @NonNull MyTextView key2, @NonNull MyTextView key3,
      @NonNull MyTextView key4, @NonNull MyTextView key5, @NonNull MyTextView key6,
      @NonNull MyTextView key7, @NonNull MyTextView key8, @NonNull MyTextView key9,
      @NonNull MyFrameLayout keyDelete, @NonNull MyConstraintLayout layoutAmount,
      @NonNull MyConstraintLayout layoutAmountInput, @NonNull LinearLayout layoutCoinseller,
      @NonNull MyConstraintLayout layoutForm, @NonNull MyConstraintLayout layoutKeyboard,
      @NonNull MyConstraintLayout layoutPeer, @NonNull LinearLayout layoutUser,
      @NonNull TextView tvActual, @NonNull TextView tvAmountHint, @NonNull TextView tvAmountInput,
      @NonNull MyTextView tvAmountTitle, @NonNull TextView tvBalance,
      @NonNull TextView tvBalanceLabel, @NonNull TextView tvCoinseller, @NonNull TextView tvEquals,
      @NonNull TextView tvLivoId, @NonNull MyTextView tvMultiply, @NonNull MyTextView tvNickname,
      @NonNull TextView tvSalesMethod, @NonNull MyTextView tvTitle, @NonNull MyTextView tvTopUp,
      @NonNull MyTextView tvTransfer, @NonNull TextView tvTransferTo, @NonNull TextView tvUser,
      @NonNull View viewAmountCursor) {
    // Plain assignments and nothing else. The argument order must match the order of the call at
    // the end of bind, or views would land in the wrong fields without a compile error wherever
    // two neighbours share a type.
    this.rootView = rootView;
    this.dividerBalance = dividerBalance;
    this.ivActualCoin = ivActualCoin;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivBalanceCoin = ivBalanceCoin;
    this.ivCoinsellerRadio = ivCoinsellerRadio;
    this.ivMultiplyCoin = ivMultiplyCoin;
    this.ivUserRadio = ivUserRadio;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyDelete = keyDelete;
    this.layoutAmount = layoutAmount;
    this.layoutAmountInput = layoutAmountInput;
    this.layoutCoinseller = layoutCoinseller;
    this.layoutForm = layoutForm;
    this.layoutKeyboard = layoutKeyboard;
    this.layoutPeer = layoutPeer;
    this.layoutUser = layoutUser;
    this.tvActual = tvActual;
    this.tvAmountHint = tvAmountHint;
    this.tvAmountInput = tvAmountInput;
    this.tvAmountTitle = tvAmountTitle;
    this.tvBalance = tvBalance;
    this.tvBalanceLabel = tvBalanceLabel;
    this.tvCoinseller = tvCoinseller;
    this.tvEquals = tvEquals;
    this.tvLivoId = tvLivoId;
    this.tvMultiply = tvMultiply;
    this.tvNickname = tvNickname;
    this.tvSalesMethod = tvSalesMethod;
    this.tvTitle = tvTitle;
    this.tvTopUp = tvTopUp;
    this.tvTransfer = tvTransfer;
    this.tvTransferTo = tvTransferTo;
    this.tvUser = tvUser;
    this.viewAmountCursor = viewAmountCursor;
  }

  /**
   * Returns the root of the bound tree, which a caller can pass to setContentView or add to a
   * parent. Repeated calls return the same object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for an inflated tree that is not yet attached: no parent is given, so the root gets
   * no layout params from a parent until the caller places it somewhere.
   */
  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. When
   * attachToParent is false, parent may be null, but the root then gets no layout params from it.
   */
  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that LayoutInflater returns the layout's own root rather than the parent. If
    // parent is non-null, the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_transfer, parent, false);
    // The view is added by hand after inflating, so the value handed to bind is always the layout
    // root whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing or mistyped view in the inflated layout surfaces here as an exception, before
    // the caller receives a binding.
    return bind(root);
  }

  /**
   * Takes the root of an already built activity_transfer tree. Each id is looked up once, in field
   * order, and the result is held in a local. The first null result ends the whole attempt, so
   * later ids are never checked. If rootView is not a ConstraintLayout, the final cast throws
   * ClassCastException, even when every child was found.
   */
  @NonNull
  public static ActivityTransferBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" and report it.
    int id;
    // A labelled block instead of a loop or an early return: a single break target lets each step
    // share one failure path, with id already set to the view that failed.
    missingId: {
      id = R.id.dividerBalance;
      // The generic return type is inferred from the local's declared type. A view with this id
      // but of another class therefore fails with ClassCastException at the assignment, not with
      // the missing-view error below.
      View dividerBalance = ViewBindings.findChildViewById(rootView, id);
      if (dividerBalance == null) {
        break missingId;
      }

      id = R.id.ivActualCoin;
      ImageView ivActualCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivActualCoin == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBalanceCoin;
      ImageView ivBalanceCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivBalanceCoin == null) {
        break missingId;
      }

      id = R.id.ivCoinsellerRadio;
      ImageView ivCoinsellerRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinsellerRadio == null) {
        break missingId;
      }

      id = R.id.ivMultiplyCoin;
      ImageView ivMultiplyCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivMultiplyCoin == null) {
        break missingId;
      }

      id = R.id.ivUserRadio;
      ImageView ivUserRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivUserRadio == null) {
        break missingId;
      }

      // The ten keys are looked up one after another. Removing or renaming any one of them in the
      // layout makes bind fail at that key, and the message names that key's id.
      id = R.id.key0;
      MyTextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      MyTextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      MyTextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      MyTextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      MyTextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      MyTextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      MyTextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      MyTextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      MyTextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      MyTextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      // Declared as MyFrameLayout, not MyTextView like the keys above it, so the layout element
      // with this id has to be that class or a subclass.
      id = R.id.keyDelete;
      MyFrameLayout keyDelete = ViewBindings.findChildViewById(rootView, id);
      if (keyDelete == null) {
        break missingId;
      }

      id = R.id.layoutAmount;
      MyConstraintLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.layoutAmountInput;
      MyConstraintLayout layoutAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmountInput == null) {
        break missingId;
      }

      id = R.id.layoutCoinseller;
      LinearLayout layoutCoinseller = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoinseller == null) {
        break missingId;
      }

      id = R.id.layoutForm;
      MyConstraintLayout layoutForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutForm == null) {
        break missingId;
      }

      id = R.id.layoutKeyboard;
      MyConstraintLayout layoutKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyboard == null) {
        break missingId;
      }

      id = R.id.layoutPeer;
      MyConstraintLayout layoutPeer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeer == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.tvActual;
      TextView tvActual = ViewBindings.findChildViewById(rootView, id);
      if (tvActual == null) {
        break missingId;
      }

      id = R.id.tvAmountHint;
      TextView tvAmountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountHint == null) {
        break missingId;
      }

      id = R.id.tvAmountInput;
      TextView tvAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountInput == null) {
        break missingId;
      }

      id = R.id.tvAmountTitle;
      MyTextView tvAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountTitle == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBalanceLabel;
      TextView tvBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tvCoinseller;
      TextView tvCoinseller = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinseller == null) {
        break missingId;
      }

      id = R.id.tvEquals;
      TextView tvEquals = ViewBindings.findChildViewById(rootView, id);
      if (tvEquals == null) {
        break missingId;
      }

      id = R.id.tvLivoId;
      TextView tvLivoId = ViewBindings.findChildViewById(rootView, id);
      if (tvLivoId == null) {
        break missingId;
      }

      id = R.id.tvMultiply;
      MyTextView tvMultiply = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiply == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvSalesMethod;
      TextView tvSalesMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvSalesMethod == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTopUp;
      MyTextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      id = R.id.tvTransfer;
      MyTextView tvTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      id = R.id.tvTransferTo;
      TextView tvTransferTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTo == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.viewAmountCursor;
      View viewAmountCursor = ViewBindings.findChildViewById(rootView, id);
      if (viewAmountCursor == null) {
        break missingId;
      }

      // Reached only when all 44 lookups succeed. The cast ties the root's type to the
      // ConstraintLayout that getRoot promises.
      return new ActivityTransferBinding((ConstraintLayout) rootView, dividerBalance, ivActualCoin,
          ivAvatar, ivBack, ivBalanceCoin, ivCoinsellerRadio, ivMultiplyCoin, ivUserRadio, key0,
          key1, key2, key3, key4, key5, key6, key7, key8, key9, keyDelete, layoutAmount,
          layoutAmountInput, layoutCoinseller, layoutForm, layoutKeyboard, layoutPeer, layoutUser,
          tvActual, tvAmountHint, tvAmountInput, tvAmountTitle, tvBalance, tvBalanceLabel,
          tvCoinseller, tvEquals, tvLivoId, tvMultiply, tvNickname, tvSalesMethod, tvTitle, tvTopUp,
          tvTransfer, tvTransferTo, tvUser, viewAmountCursor);
    }
    // Reached only through a break, so id holds the first missing view. getResourceName gives a
    // package:type/entry string, for example one ending in :id/keyDelete when that key is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException rather than a checked exception, so callers of inflate or bind need
    // no try block, and the app stops at the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
