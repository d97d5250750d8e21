/*
 * Binds the include_chat_item_gift layout: a ConstraintLayout root with a goods image and caption,
 * hint and item text views. inflate creates the tree and passes it to bind. bind looks up the four
 * children in order and either builds the holder or throws NullPointerException with the resource
 * name of the first missing id.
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

public final class IncludeChatItemGiftBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivGoods;

    @NonNull
    public final TextView tvCaption;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvItem;

    private IncludeChatItemGiftBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivGoods, @NonNull TextView tvCaption, @NonNull TextView tvHint,
            @NonNull TextView tvItem) {
        this.rootView = rootView;
        this.ivGoods = ivGoods;
        this.tvCaption = tvCaption;
        this.tvHint = tvHint;
        this.tvItem = tvItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeChatItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatItemGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that the call returns it and not the parent. When
        // attachToParent is true it is added here, which needs a non-null parent.
        View root = inflater.inflate(R.layout.include_chat_item_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatItemGiftBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Storing id before each lookup means a break leaves id on the absent view. If only
            // tvHint is missing, ivGoods and tvCaption pass, the block is left at tvHint and
            // tvItem is never looked up.
            id = R.id.ivGoods;
            ImageView ivGoods = ViewBindings.findChildViewById(rootView, id);
            if (ivGoods == null) {
                break missingId;
            }

            id = R.id.tvCaption;
            TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
            if (tvCaption == null) {
                break missingId;
            }

            id = R.id.tvHint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tvItem;
            TextView tvItem = ViewBindings.findChildViewById(rootView, id);
            if (tvItem == null) {
                break missingId;
            }

            // Unlike the gift-in and gift-out bindings, this root is a plain ConstraintLayout, and
            // the cast throws ClassCastException for any other root type.
            return new IncludeChatItemGiftBinding((ConstraintLayout) rootView, ivGoods, tvCaption,
                    tvHint, tvItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
