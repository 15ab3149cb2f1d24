/*
 * Binds the username-editing dialog layout, rooted at a CardView, to one text field and two
 * buttons. Either inflate overload inflates the layout and hands the root to bind. Bind looks up
 * each child, fails fast on the first absent one, and alone reaches the private constructor.
 * Callers use getRoot as the dialog content and the fields for listeners and the entered name.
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

public final class DialogEditarUsernameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnCancelarUsername;

  @NonNull
  public final MaterialButton btnGuardarUsername;

  @NonNull
  public final EditText etNuevoUsername;

  /**
   * Private: every argument reaching it has already passed a null check in bind.
   */
  private DialogEditarUsernameBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnCancelarUsername, @NonNull MaterialButton btnGuardarUsername,
      @NonNull EditText etNuevoUsername) {
    this.rootView = rootView;
    this.btnCancelarUsername = btnCancelarUsername;
    this.btnGuardarUsername = btnGuardarUsername;
    this.etNuevoUsername = etNuevoUsername;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditarUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditarUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so the value returned is the layout's
    // root, not the parent; when it is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_editar_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditarUsernameBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // Lookups run in field order: cancel button, save button, then the text field. If the save
    // button and the text field are both absent, only btn_guardar_username is reported.
    missingId: {
      id = R.id.btn_cancelar_username;
      MaterialButton btnCancelarUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarUsername == null) {
        break missingId;
      }

      id = R.id.btn_guardar_username;
      MaterialButton btnGuardarUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarUsername == null) {
        break missingId;
      }

      id = R.id.et_nuevo_username;
      EditText etNuevoUsername = ViewBindings.findChildViewById(rootView, id);
      if (etNuevoUsername == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the view passed in is not a CardView.
      return new DialogEditarUsernameBinding((CardView) rootView, btnCancelarUsername,
          btnGuardarUsername, etNuevoUsername);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
