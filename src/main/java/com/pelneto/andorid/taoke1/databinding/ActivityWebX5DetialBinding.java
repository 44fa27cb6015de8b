/*
 * View binding for the activity_web_x5_detial layout. inflate inflates it and passes the root to
 * bind, which looks up each required child by id and stores it in a final field. The root
 * LinearLayout is exposed twice, through getRoot and as llContent. A missing child stops bind with
 * a NullPointerException naming the resource, so a built binding has every field set.
 */
package com.pelneto.andorid.taoke1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelneto.andorid.taoke1.R;
import com.pelneto.andorid.taoke1.progressbar.ProgressBarDetermininate;
import com.pelneto.andorid.taoke1.x5webview.X5WebView;

public final class ActivityWebX5DetialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ProgressBarDetermininate progressDeterminate;

  @NonNull
  public final X5WebView webView;

  private ActivityWebX5DetialBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout content, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayout llContent, @NonNull ProgressBarDetermininate progressDeterminate,
      @NonNull X5WebView webView) {
    this.rootView = rootView;
    this.content = content;
    this.ivClose = ivClose;
    this.llContent = llContent;
    this.progressDeterminate = progressDeterminate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebX5DetialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebX5DetialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_x5_detial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebX5DetialBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // Each failed lookup breaks out of this labelled block with id set to the view just searched,
    // skipping the constructor and reaching the exception below.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      // The layout's root doubles as llContent, so no lookup is made and it is never reported
      // missing; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout llContent = (LinearLayout) rootView;

      // These two ids come from the com.minjiezhongduan.android R class rather than this package's
      // R, unlike content and iv_close.
      id = com.minjiezhongduan.android.R.id.progressDeterminate;
      ProgressBarDetermininate progressDeterminate = ViewBindings.findChildViewById(rootView, com.minjiezhongduan.android.R.id.progressDeterminate);
      if (progressDeterminate == null) {
        break missingId;
      }

      id = com.minjiezhongduan.android.R.id.webView;
      X5WebView webView = ViewBindings.findChildViewById(rootView, com.minjiezhongduan.android.R.id.webView);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebX5DetialBinding((LinearLayout) rootView, content, ivClose, llContent,
          progressDeterminate, webView);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
