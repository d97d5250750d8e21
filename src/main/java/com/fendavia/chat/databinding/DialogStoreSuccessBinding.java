/*
 * Turns the R.layout.dialog_store_success layout into an object whose final fields hold six child
 * views, each found once by ID. Both inflate overloads build the view tree and pass it to bind.
 * bind checks every ID before the private constructor runs, so a returned binding never holds a
 * null field. getRoot hands back the top-level ConstraintLayout for the caller to display.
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
import com.fendavia.ui.widget.myviews.MyTextView;

// ViewBinding for dialog_store_success.xml.
public final class DialogStoreSuccessBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final MyTextView btnGotIt;
    @NonNull public final ImageView cardBackground;
    @NonNull public final ImageView ivProduct;
    @NonNull public final TextView tvDescription;
    @NonNull public final TextView tvProductDetails;
    @NonNull public final TextView tvTitle;

    private DialogStoreSuccessBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MyTextView btnGotIt,
            @NonNull ImageView cardBackground,
            @NonNull ImageView ivProduct,
            @NonNull TextView tvDescription,
            @NonNull TextView tvProductDetails,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnGotIt = btnGotIt;
        this.cardBackground = cardBackground;
        this.ivProduct = ivProduct;
        this.tvDescription = tvDescription;
        this.tvProductDetails = tvProductDetails;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogStoreSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogStoreSuccessBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attach set to false even when attaching, so the inflater still uses parent
        // to build the root's LayoutParams but returns the layout's own top view; inflating with
        // attach true would return parent instead.
        View root = inflater.inflate(R.layout.dialog_store_success, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogStoreSuccessBinding bind(@NonNull View rootView) {
        int id;

        // IDs are checked in field order and the first missing one throws, so if btnGotIt and
        // tvTitle were both absent the message would name only btnGotIt.
        id = R.id.btnGotIt;
        MyTextView btnGotIt = ViewBindings.findChildViewById(rootView, id);
        if (btnGotIt == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.cardBackground;
        ImageView cardBackground = ViewBindings.findChildViewById(rootView, id);
        if (cardBackground == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivProduct;
        ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
        if (ivProduct == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvDescription;
        TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
        if (tvDescription == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvProductDetails;
        TextView tvProductDetails = ViewBindings.findChildViewById(rootView, id);
        if (tvProductDetails == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throwMissingId(rootView, id);
        }

        // Throws ClassCastException if the view passed to bind is not a ConstraintLayout, even
        // when all six children exist.
        return new DialogStoreSuccessBinding(
                (ConstraintLayout) rootView,
                btnGotIt,
                cardBackground,
                ivProduct,
                tvDescription,
                tvProductDetails,
                tvTitle
        );
    }

    /**
     * Never returns normally, which keeps bind from reaching the constructor with a null view;
     * getResourceName makes the crash message show a readable name instead of a raw int.
     */
    private static void throwMissingId(@NonNull View root, int missingId) {
        String missingIdName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + missingIdName);
    }
}
