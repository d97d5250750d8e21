/*
 * Binds the item_store_sale layout: its root MyConstraintLayout plus two ImageViews and two
 * TextViews looked up by id. The inflate overloads create the view tree and hand it to bind. bind
 * checks the four children in declaration order and returns a binding only when all are present.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ItemStoreSaleBinding implements ViewBinding {
    /**
     * Returned by getRoot, so a caller gets the MyConstraintLayout type without casting.
     */
    private final MyConstraintLayout rootView;

    public final ImageView ivCoin;

    public final ImageView ivSelected;

    public final TextView tvPrice;

    public final TextView tvValidity;

    /**
     * Reached only from bind, after each child lookup has succeeded.
     */
    private ItemStoreSaleBinding(MyConstraintLayout rootView, ImageView ivCoin, ImageView ivSelected,
            TextView tvPrice, TextView tvValidity) {
        this.rootView = rootView;
        this.ivCoin = ivCoin;
        this.ivSelected = ivSelected;
        this.tvPrice = tvPrice;
        this.tvValidity = tvValidity;
    }

    @Override
    public MyConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemStoreSaleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStoreSaleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here so the parent only provides layout params; a true
        // attachToParent with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.item_store_sale, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is ivCoin, ivSelected, tvPrice, tvValidity, and the first absent one decides
     * the error; if both tvPrice and tvValidity are missing, only tvPrice is reported.
     */
    public static ItemStoreSaleBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.ivCoin;
            ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
            if (ivCoin == null) {
                break missingId;
            }

            id = R.id.ivSelected;
            ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivSelected == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tvValidity;
            TextView tvValidity = ViewBindings.findChildViewById(rootView, id);
            if (tvValidity == null) {
                break missingId;
            }

            // Throws ClassCastException when the root is some other view type, even though all
            // children were found.
            return new ItemStoreSaleBinding((MyConstraintLayout) rootView, ivCoin, ivSelected,
                    tvPrice, tvValidity);
        }
        // id is always assigned before a break, so it names the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
