/*
 * Wraps the item_store_product layout so callers reach its root ConstraintLayout and nine child
 * views through typed final fields instead of repeated lookups. Both inflate overloads funnel into
 * bind, which looks up each child by id in a fixed order. It then either builds the instance
 * through the private constructor or throws when a child is absent. An instance only holds
 * references set once at construction, so it keeps pointing at the views that existed when bind
 * ran.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemStoreProductBinding implements ViewBinding {
    /**
     * Same object that was passed to bind; getRoot returns it as the ConstraintLayout that every
     * other field sits under.
     */
    private final ConstraintLayout rootView;

    public final ImageView ivBadge;

    public final ImageView ivCardBackground;

    public final ImageView ivCoin;

    public final ImageView ivDuration;

    public final ImageView ivProduct;

    public final TextView tvBubbleText;

    public final TextView tvDuration;

    public final TextView tvName;

    public final TextView tvPrice;

    /**
     * Private so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private ItemStoreProductBinding(ConstraintLayout rootView, ImageView ivBadge,
            ImageView ivCardBackground, ImageView ivCoin, ImageView ivDuration,
            ImageView ivProduct, TextView tvBubbleText, TextView tvDuration, TextView tvName,
            TextView tvPrice) {
        this.rootView = rootView;
        this.ivBadge = ivBadge;
        this.ivCardBackground = ivCardBackground;
        this.ivCoin = ivCoin;
        this.ivDuration = ivDuration;
        this.ivProduct = ivProduct;
        this.tvBubbleText = tvBubbleText;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from a parent and is not attached
     * anywhere; the caller must add getRoot() to a container itself.
     */
    public static ItemStoreProductBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStoreProductBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false, even when the caller asked to attach, still lets the
        // parent supply layout params. The addView below then attaches the root. When
        // attachToParent is true, parent must not be null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_store_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already inflated view, such as a recycled item, and checks ivBadge through
     * tvPrice in that order. For example, if ivBadge and ivCardBackground exist but nothing has
     * the id ivCoin, the block exits with id still equal to R.id.ivCoin.
     */
    public static ItemStoreProductBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.ivBadge;
            ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
            if (ivBadge == null) {
                break missingId;
            }

            id = R.id.ivCardBackground;
            ImageView ivCardBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivCardBackground == null) {
                break missingId;
            }

            id = R.id.ivCoin;
            ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
            if (ivCoin == null) {
                break missingId;
            }

            id = R.id.ivDuration;
            ImageView ivDuration = ViewBindings.findChildViewById(rootView, id);
            if (ivDuration == null) {
                break missingId;
            }

            id = R.id.ivProduct;
            ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
            if (ivProduct == null) {
                break missingId;
            }

            id = R.id.tvBubbleText;
            TextView tvBubbleText = ViewBindings.findChildViewById(rootView, id);
            if (tvBubbleText == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // all nine children were found.
            return new ItemStoreProductBinding((ConstraintLayout) rootView, ivBadge,
                    ivCardBackground, ivCoin, ivDuration, ivProduct, tvBubbleText, tvDuration,
                    tvName, tvPrice);
        }
        // Only reachable through a break, so id is the first missing view; getResourceName turns
        // it into the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
