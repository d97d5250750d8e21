package com.fendavia.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fendavia.core.R;

public final class DialogWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutFragmentContainer;

  @NonNull
  public final FrameLayout layoutWebPanel;

  private DialogWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutFragmentContainer,
      @NonNull FrameLayout layoutWebPanel) {
    this.rootView = rootView;
    this.layoutFragmentContainer = layoutFragmentContainer;
    this.layoutWebPanel = layoutWebPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutFragmentContainer;
      FrameLayout layoutFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutFragmentContainer == null) {
        break missingId;
      }

      id = R.id.layoutWebPanel;
      FrameLayout layoutWebPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebPanel == null) {
        break missingId;
      }

      return new DialogWebViewBinding((FrameLayout) rootView, layoutFragmentContainer, layoutWebPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
