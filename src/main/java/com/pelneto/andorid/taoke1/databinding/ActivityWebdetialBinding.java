/*
 * View binding for the activity_webdetial layout, whose FrameLayout root holds a
 * ProgressBarDetermininate and a WebView. inflate inflates the layout and calls bind, which finds
 * both children by id. If either is absent, bind throws a NullPointerException naming it instead
 * of returning a partly filled binding.
 */
package com.pelneto.andorid.taoke1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelneto.andorid.taoke1.R;
import com.pelneto.andorid.taoke1.progressbar.ProgressBarDetermininate;

public final class ActivityWebdetialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBarDetermininate progressDeterminate;

  @NonNull
  public final WebView webView;

  private ActivityWebdetialBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBarDetermininate progressDeterminate, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressDeterminate = progressDeterminate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebdetialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebdetialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attachToParent true then adds the root by hand
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_webdetial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebdetialBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // A failed lookup breaks out with id naming that view; reaching the constructor means both
    // lookups succeeded.
    missingId: {
      // Both ids are taken from the com.minjiezhongduan.android R class, not this package's R.
      id = com.minjiezhongduan.android.R.id.progressDeterminate;
      ProgressBarDetermininate progressDeterminate = ViewBindings.findChildViewById(rootView, com.minjiezhongduan.android.R.id.progressDeterminate);
      if (progressDeterminate == null) {
        break missingId;
      }

      id = com.minjiezhongduan.android.R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, com.minjiezhongduan.android.R.id.webView);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityWebdetialBinding((FrameLayout) rootView, progressDeterminate, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
