/*
 * Binds the upload-success dialog layout, a CardView holding a title TextView and a description
 * TextView. Inflate hands the inflated root to bind. Bind requires both text views before building
 * the instance through the private constructor, then exposes them so the caller can fill in the
 * text and show getRoot.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class DialogSuccessUploadBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower CardView type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvDescExitoDialog;

  @NonNull
  public final TextView tvTituloExitoDialog;

  private DialogSuccessUploadBinding(@NonNull CardView rootView,
      @NonNull TextView tvDescExitoDialog, @NonNull TextView tvTituloExitoDialog) {
    this.rootView = rootView;
    this.tvDescExitoDialog = tvDescExitoDialog;
    this.tvTituloExitoDialog = tvTituloExitoDialog;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSuccessUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not resolve the root's layout_ attributes against a
    // container, which suits a view that a dialog will host.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSuccessUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root that bind expects;
    // attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_success_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSuccessUploadBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // The description view is checked before the title, so if both are absent the message names
    // tv_desc_exito_dialog.
    missingId: {
      id = R.id.tv_desc_exito_dialog;
      TextView tvDescExitoDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvDescExitoDialog == null) {
        break missingId;
      }

      id = R.id.tv_titulo_exito_dialog;
      TextView tvTituloExitoDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloExitoDialog == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a CardView.
      return new DialogSuccessUploadBinding((CardView) rootView, tvDescExitoDialog,
          tvTituloExitoDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
