/*
 * Binds a message card layout: a ConstraintLayout root holding title, content and time text,
 * accept and decline buttons, a card container, a nested ConstraintLayout and a constraint
 * Barrier. Callers either inflate it through an inflate overload, which hands the new view to
 * bind, or call bind on a view they already hold. bind resolves all eight children in one pass and
 * fails on the first one absent. The constructor is private and is called only from bind, so a
 * binding that exists has no null field.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemOfficialMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierBodyBottom;

  @NonNull
  public final MyTextView btnAccept;

  @NonNull
  public final MyTextView btnDecline;

  @NonNull
  public final MyConstraintLayout cardMessage;

  @NonNull
  public final ConstraintLayout richTextContainer;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final MyTextView tvTitle;

  private ItemOfficialMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierBodyBottom, @NonNull MyTextView btnAccept,
      @NonNull MyTextView btnDecline, @NonNull MyConstraintLayout cardMessage,
      @NonNull ConstraintLayout richTextContainer, @NonNull TextView tvContent,
      @NonNull TextView tvTime, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.barrierBodyBottom = barrierBodyBottom;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.cardMessage = cardMessage;
    this.richTextContainer = richTextContainer;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfficialMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload leaves the root without container layout params and unattached, so
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfficialMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on both paths, so the returned view is the card layout itself; with
    // true the inflater would return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.item_official_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfficialMessageBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // The Barrier is looked up like any other child because ConstraintLayout helpers are views
      // in the hierarchy; if it is missing, binding fails just as it would for a visible child.
      id = R.id.barrierBodyBottom;
      Barrier barrierBodyBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBodyBottom == null) {
        break missingId;
      }

      id = R.id.btnAccept;
      MyTextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      MyTextView btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.cardMessage;
      MyConstraintLayout cardMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardMessage == null) {
        break missingId;
      }

      id = R.id.richTextContainer;
      ConstraintLayout richTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (richTextContainer == null) {
        break missingId;
      }

      // Order matters only for the error: with tvContent and tvTime both missing, id holds the
      // tvContent ID at the break, so only that one is reported.
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemOfficialMessageBinding((ConstraintLayout) rootView, barrierBodyBottom, btnAccept,
          btnDecline, cardMessage, richTextContainer, tvContent, tvTime, tvTitle);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
