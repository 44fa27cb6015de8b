/*
 * View binding for the dialog_privacy_policy layout, a LinearLayout root holding a checkbox and
 * four TextViews. inflate inflates the layout and hands the root to bind, which looks up each
 * child by id in turn and stores it. The first missing one ends bind with a NullPointerException
 * naming that id, so no binding exists with a null field. The root is also exposed as llView.
 */
package com.pelneto.andorid.taoke1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelneto.andorid.taoke1.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxPrivacy;

  @NonNull
  public final LinearLayout llView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvClickPrivacy;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPrivacyContent;

  private DialogPrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxPrivacy, @NonNull LinearLayout llView,
      @NonNull TextView tvCancel, @NonNull TextView tvClickPrivacy, @NonNull TextView tvOk,
      @NonNull TextView tvPrivacyContent) {
    this.rootView = rootView;
    this.checkboxPrivacy = checkboxPrivacy;
    this.llView = llView;
    this.tvCancel = tvCancel;
    this.tvClickPrivacy = tvClickPrivacy;
    this.tvOk = tvOk;
    this.tvPrivacyContent = tvPrivacyContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; when attachToParent is true the root is added by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception
    int id;
    // Lookups run in field order, and each failure breaks here with id still set to the view that
    // was not found.
    missingId: {
      id = R.id.checkbox_privacy;
      CheckBox checkboxPrivacy = ViewBindings.findChildViewById(rootView, R.id.checkbox_privacy);
      if (checkboxPrivacy == null) {
        break missingId;
      }

      // llView is the root itself, so it needs no lookup and is never reported missing; a root
      // that is not a LinearLayout throws ClassCastException.
      LinearLayout llView = (LinearLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tv_cancel);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_click_privacy;
      TextView tvClickPrivacy = ViewBindings.findChildViewById(rootView, R.id.tv_click_privacy);
      if (tvClickPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, R.id.tv_ok);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_privacy_content;
      TextView tvPrivacyContent = ViewBindings.findChildViewById(rootView, R.id.tv_privacy_content);
      if (tvPrivacyContent == null) {
        break missingId;
      }

      return new DialogPrivacyPolicyBinding((LinearLayout) rootView, checkboxPrivacy, llView,
          tvCancel, tvClickPrivacy, tvOk, tvPrivacyContent);
    }
    // The numeric id is turned into its resource name, so the message names the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
