/*
 * Binds the fragment_store_recommendations layout, whose root is a NestedScrollView that wraps an
 * included section with its own binding class. inflate builds the tree and passes it to bind. bind
 * finds the included view, binds it through ViewStoreRecommendationsBinding and wraps both in this
 * holder.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class FragmentStoreRecommendationsBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ViewStoreRecommendationsBinding recommendations;

    @NonNull
    public final NestedScrollView recommendationsScroll;

    private FragmentStoreRecommendationsBinding(@NonNull NestedScrollView rootView,
            @NonNull ViewStoreRecommendationsBinding recommendations,
            @NonNull NestedScrollView recommendationsScroll) {
        this.rootView = rootView;
        this.recommendations = recommendations;
        this.recommendationsScroll = recommendationsScroll;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoreRecommendationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStoreRecommendationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the root by hand makes inflate return the new root rather than
        // the parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_store_recommendations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStoreRecommendationsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recommendations;
            View recommendations = ViewBindings.findChildViewById(rootView, id);
            if (recommendations == null) {
                break missingId;
            }
            // Binding the include hands its child checks to ViewStoreRecommendationsBinding, so a
            // view missing inside the include throws from that class, not from the throw at the
            // end of this method.
            ViewStoreRecommendationsBinding binding_recommendations = ViewStoreRecommendationsBinding.bind(recommendations);

            // The scroll field is the root itself, so recommendationsScroll and getRoot return the
            // same object. A root of another type throws ClassCastException here.
            NestedScrollView recommendationsScroll = (NestedScrollView) rootView;

            return new FragmentStoreRecommendationsBinding((NestedScrollView) rootView,
                    binding_recommendations, recommendationsScroll);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
