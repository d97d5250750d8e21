/*
 * Holds typed references to the views of the view_store_shelf layout: a title, a more button with
 * icon, a product list, and a status area with progress bar, text and retry button. Unlike the
 * other bindings, inflate adds the layout straight into the given parent and binds the parent
 * itself. bind resolves the eight children by id in field order and throws on the first one that
 * is absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fendavia.chat.R;

public final class ViewStoreShelfBinding implements ViewBinding {
  /**
   * Plain View, with no cast in bind; after inflate it is the parent that was passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final LinearLayout moreButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * List view found by R.id.rvProducts.
   */
  @NonNull
  public final RecyclerView rvProducts;

  /**
   * Status container found by its id; its contents are looked up directly under rootView, not
   * inside it.
   */
  @NonNull
  public final FrameLayout statusHost;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ViewStoreShelfBinding(@NonNull View rootView,
      @NonNull TextView btnRetry,
      @NonNull ImageView ivMore,
      @NonNull LinearLayout moreButton,
      @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvProducts,
      @NonNull FrameLayout statusHost,
      @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.ivMore = ivMore;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
    this.rvProducts = rvProducts;
    this.statusHost = statusHost;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate this is the parent passed in, not a view created from the layout.
    return rootView;
  }

  @NonNull
  public static ViewStoreShelfBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parameter is annotated @NonNull, but a caller can still pass null, so it is checked here
    // and rejected with a NullPointerException naming parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent and returns parent, so its views
    // become parent's children.
    inflater.inflate(R.layout.view_store_shelf, parent);
    // Binds the parent, so lookups search all of parent's children and not only the views just
    // added.
    return bind(parent);
  }

  @NonNull
  public static ViewStoreShelfBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first missing view ends the search and is the one reported.
    missingId: {
      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.moreButton;
      LinearLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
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

      id = R.id.statusHost;
      FrameLayout statusHost = ViewBindings.findChildViewById(rootView, id);
      if (statusHost == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // No cast is needed because the root is kept as a plain View.
      return new ViewStoreShelfBinding(rootView, btnRetry, ivMore, moreButton, progressBar, rvProducts, statusHost, tvStatus, tvTitle);
    }
    // Reports the resource name of the id that failed to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
