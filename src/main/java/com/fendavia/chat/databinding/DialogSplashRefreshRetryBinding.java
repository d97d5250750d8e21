/*
 * Binds the dialog_splash_refresh_retry layout to typed fields. Either inflate overload builds the
 * view tree and passes its root to bind. bind looks up three required child ids in a fixed order
 * and either returns an instance holding them or throws, naming the first id not found. The
 * private constructor means instances come only from bind.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class DialogSplashRefreshRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvRetry;

  private DialogSplashRefreshRetryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progress, @NonNull TextView tvCancel, @NonNull TextView tvRetry) {
    this.rootView = rootView;
    this.progress = progress;
    this.tvCancel = tvCancel;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSplashRefreshRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSplashRefreshRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply the root's LayoutParams. The
    // root is then added only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_splash_refresh_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSplashRefreshRetryBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found.
    int id;
    // A failed lookup breaks to the throw below with id naming the missing view; the return runs
    // only after all three lookups succeed.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogSplashRefreshRetryBinding((LinearLayout) rootView, progress, tvCancel,
          tvRetry);
    }
    // Example message: "Missing required view with ID: com.fendavia.chat:id/tvCancel". When
    // several views are missing, the earliest in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
