/*
 * Wraps the password-editing dialog layout, whose root is a CardView, and exposes its two buttons
 * and two text fields as typed fields. Both inflate overloads end in bind, and bind is the only
 * caller of the private constructor, so an instance exists only after all four child views were
 * found. A caller inflates or binds once. It then uses getRoot as the dialog's content view and
 * the public fields for listeners and input.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valrelor.appnovelero.R;

public final class DialogEditarPasswordBinding implements ViewBinding {
  /**
   * Kept private and read through getRoot, whose return type narrows ViewBinding's View to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnCancelarPassword;

  @NonNull
  public final MaterialButton btnGuardarPassword;

  @NonNull
  public final EditText etConfirmarPassword;

  @NonNull
  public final EditText etNuevaPassword;

  /**
   * Private so that bind, which null-checks each argument first, is its only caller; the fields
   * therefore hold non-null views from one inflated tree.
   */
  private DialogEditarPasswordBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnCancelarPassword, @NonNull MaterialButton btnGuardarPassword,
      @NonNull EditText etConfirmarPassword, @NonNull EditText etNuevaPassword) {
    this.rootView = rootView;
    this.btnCancelarPassword = btnCancelarPassword;
    this.btnGuardarPassword = btnGuardarPassword;
    this.etConfirmarPassword = etConfirmarPassword;
    this.etNuevaPassword = etNuevaPassword;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditarPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a container and is not
    // attached; the caller places it, for example as a dialog's view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditarPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still giving false lets the inflater build layout params from the
    // parent without attaching. The next step attaches by hand, so the returned root is the
    // layout's own root and not the parent; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_editar_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditarPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.btn_cancelar_password;
      MaterialButton btnCancelarPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarPassword == null) {
        break missingId;
      }

      id = R.id.btn_guardar_password;
      MaterialButton btnGuardarPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarPassword == null) {
        break missingId;
      }

      id = R.id.et_confirmar_password;
      EditText etConfirmarPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmarPassword == null) {
        break missingId;
      }

      id = R.id.et_nueva_password;
      EditText etNuevaPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNuevaPassword == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a CardView, even when all four
      // children were found.
      return new DialogEditarPasswordBinding((CardView) rootView, btnCancelarPassword,
          btnGuardarPassword, etConfirmarPassword, etNuevaPassword);
    }
    // Reached only after a break. For example, if et_confirmar_password is absent, both buttons
    // were found, id holds that field's id, and the message carries its full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
