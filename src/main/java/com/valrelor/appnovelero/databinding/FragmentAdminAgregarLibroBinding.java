/*
 * Binds the admin form for adding a book, rooted at a NestedScrollView, to thirteen child views.
 * They are grouped as four text inputs, three price buttons plus a save button, two CardViews held
 * under upload-button names, and image and text views for a cover preview and PDF status. Both
 * inflate overloads inflate the layout and pass its root to bind. Bind finds every child in a
 * fixed order and alone calls the private constructor. The caller keeps the binding for the view's
 * lifetime and reads inputs or sets images through the public fields.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valrelor.appnovelero.R;

public final class FragmentAdminAgregarLibroBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower NestedScrollView type so callers need no
   * cast for scrolling.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnGuardarAdminAdd;

  @NonNull
  public final MaterialButton btnPrecio120;

  @NonNull
  public final MaterialButton btnPrecio30;

  @NonNull
  public final MaterialButton btnPrecio70;

  /**
   * Typed CardView rather than a button class, so click handling goes on the card itself; see the
   * lookup in bind for what happens if the layout holds another widget type.
   */
  @NonNull
  public final CardView btnSubirPdfAdmin;

  @NonNull
  public final CardView btnSubirPortadaAdmin;

  @NonNull
  public final EditText etAutorOriginalAdminAdd;

  @NonNull
  public final EditText etNombreAdminAdd;

  @NonNull
  public final EditText etPaginasAdminAdd;

  @NonNull
  public final EditText etSinopsisAdminAdd;

  @NonNull
  public final ImageView ivPreviewAdminAdd;

  @NonNull
  public final ImageView ivStatusPdfAdmin;

  @NonNull
  public final TextView tvNombrePdfAdmin;

  /**
   * Private. Its fourteen parameters map one to one onto the root and the thirteen fields, in the
   * same order bind passes them, so reordering either side silently swaps views of the same type.
   */
  private FragmentAdminAgregarLibroBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnGuardarAdminAdd, @NonNull MaterialButton btnPrecio120,
      @NonNull MaterialButton btnPrecio30, @NonNull MaterialButton btnPrecio70,
      @NonNull CardView btnSubirPdfAdmin, @NonNull CardView btnSubirPortadaAdmin,
      @NonNull EditText etAutorOriginalAdminAdd, @NonNull EditText etNombreAdminAdd,
      @NonNull EditText etPaginasAdminAdd, @NonNull EditText etSinopsisAdminAdd,
      @NonNull ImageView ivPreviewAdminAdd, @NonNull ImageView ivStatusPdfAdmin,
      @NonNull TextView tvNombrePdfAdmin) {
    this.rootView = rootView;
    this.btnGuardarAdminAdd = btnGuardarAdminAdd;
    this.btnPrecio120 = btnPrecio120;
    this.btnPrecio30 = btnPrecio30;
    this.btnPrecio70 = btnPrecio70;
    this.btnSubirPdfAdmin = btnSubirPdfAdmin;
    this.btnSubirPortadaAdmin = btnSubirPortadaAdmin;
    this.etAutorOriginalAdminAdd = etAutorOriginalAdminAdd;
    this.etNombreAdminAdd = etNombreAdminAdd;
    this.etPaginasAdminAdd = etPaginasAdminAdd;
    this.etSinopsisAdminAdd = etSinopsisAdminAdd;
    this.ivPreviewAdminAdd = ivPreviewAdminAdd;
    this.ivStatusPdfAdmin = ivStatusPdfAdmin;
    this.tvNombrePdfAdmin = tvNombrePdfAdmin;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminAgregarLibroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root's layout params are left unresolved until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminAgregarLibroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout's own root; attachToParent true requires a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_admin_agregar_libro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminAgregarLibroBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // Lookup order follows field name order, not screen order: btn_guardar_admin_add first, then
    // price buttons 120, 30 and 70, and tv_nombre_pdf_admin last. If only btn_precio_30 and
    // iv_preview_admin_add are absent, the third lookup breaks out and iv_preview_admin_add is
    // never checked.
    missingId: {
      id = R.id.btn_guardar_admin_add;
      MaterialButton btnGuardarAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarAdminAdd == null) {
        break missingId;
      }

      id = R.id.btn_precio_120;
      MaterialButton btnPrecio120 = ViewBindings.findChildViewById(rootView, id);
      if (btnPrecio120 == null) {
        break missingId;
      }

      id = R.id.btn_precio_30;
      MaterialButton btnPrecio30 = ViewBindings.findChildViewById(rootView, id);
      if (btnPrecio30 == null) {
        break missingId;
      }

      id = R.id.btn_precio_70;
      MaterialButton btnPrecio70 = ViewBindings.findChildViewById(rootView, id);
      if (btnPrecio70 == null) {
        break missingId;
      }

      id = R.id.btn_subir_pdf_admin;
      // findChildViewById returns its generic type unchecked, so a layout that puts a non-CardView
      // under this id fails right here with ClassCastException instead of reaching the null check.
      CardView btnSubirPdfAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnSubirPdfAdmin == null) {
        break missingId;
      }

      id = R.id.btn_subir_portada_admin;
      CardView btnSubirPortadaAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnSubirPortadaAdmin == null) {
        break missingId;
      }

      id = R.id.et_autor_original_admin_add;
      EditText etAutorOriginalAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (etAutorOriginalAdminAdd == null) {
        break missingId;
      }

      id = R.id.et_nombre_admin_add;
      EditText etNombreAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (etNombreAdminAdd == null) {
        break missingId;
      }

      id = R.id.et_paginas_admin_add;
      EditText etPaginasAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (etPaginasAdminAdd == null) {
        break missingId;
      }

      id = R.id.et_sinopsis_admin_add;
      EditText etSinopsisAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (etSinopsisAdminAdd == null) {
        break missingId;
      }

      id = R.id.iv_preview_admin_add;
      ImageView ivPreviewAdminAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewAdminAdd == null) {
        break missingId;
      }

      id = R.id.iv_status_pdf_admin;
      ImageView ivStatusPdfAdmin = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusPdfAdmin == null) {
        break missingId;
      }

      id = R.id.tv_nombre_pdf_admin;
      TextView tvNombrePdfAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tvNombrePdfAdmin == null) {
        break missingId;
      }

      // The root must itself be a NestedScrollView or this cast throws ClassCastException after
      // all thirteen lookups have succeeded.
      return new FragmentAdminAgregarLibroBinding((NestedScrollView) rootView, btnGuardarAdminAdd,
          btnPrecio120, btnPrecio30, btnPrecio70, btnSubirPdfAdmin, btnSubirPortadaAdmin,
          etAutorOriginalAdminAdd, etNombreAdminAdd, etPaginasAdminAdd, etSinopsisAdminAdd,
          ivPreviewAdminAdd, ivStatusPdfAdmin, tvNombrePdfAdmin);
    }
    // For example, if et_paginas_admin_add is absent, the first eight lookups succeed, id holds
    // that view's id, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
