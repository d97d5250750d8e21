/*
 * Holds typed references to the views of the fragment_store_category layout: a retry button, a
 * progress bar, a product list and a status text under a ConstraintLayout root. The inflate
 * overloads create the view tree and hand it to bind. bind looks up each required child by id and
 * either builds the holder or throws, naming the first missing id. The fields are final, so a
 * holder stays tied to the one view tree it was made from.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class FragmentStoreCategoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MyTextView btnRetry;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvProducts;

    @NonNull
    public final TextView tvStatus;

    private FragmentStoreCategoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull MyTextView btnRetry, @NonNull ProgressBar progressBar,
            @NonNull RecyclerView rvProducts, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnRetry = btnRetry;
        this.progressBar = progressBar;
        this.rvProducts = rvProducts;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoreCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStoreCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the new root rather than the parent, and a
        // non-null parent can still supply layout params. The root is added by hand below instead.
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_store_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStoreCategoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each id is stored before its lookup, so when a lookup returns null and the block is
            // left, id names the missing view. Lookups run in this order, so only the first gap is
            // reported.
            id = R.id.btnRetry;
            MyTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rvProducts;
            RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvProducts == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            return new FragmentStoreCategoryBinding((ConstraintLayout) rootView, btnRetry,
                    progressBar, rvProducts, tvStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
