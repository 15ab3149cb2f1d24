/*
 * Gives a book-management row's seven views to the code that fills them and wires their clicks. It
 * is obtained either through inflate, which creates item_libro_usuario_gestion and passes the root
 * to bind, or by calling bind on a row view that already exists. bind finds every required view
 * before it calls the private constructor. If any view is absent, no binding is built and bind
 * throws.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

/**
 * Holds the views of one item_libro_usuario_gestion row: cover, title, stats line, draft tag and
 * the see, edit and delete actions.
 */
public final class ItemLibroUsuarioGestionBinding implements ViewBinding {
  /**
   * The row's root, which getRoot returns to whatever adds the row to a list or parent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The see, edit and delete actions are TextViews rather than Buttons, so click listeners are set
   * on these fields.
   */
  @NonNull
  public final TextView btnEditarGestion;

  @NonNull
  public final TextView btnEliminarGestion;

  @NonNull
  public final TextView btnVerGestion;

  @NonNull
  public final ImageView ivPortadaGestion;

  @NonNull
  public final TextView tvStatsGestion;

  @NonNull
  public final TextView tvTagBorrador;

  @NonNull
  public final TextView tvTituloGestion;

  /**
   * Called only from bind, after all seven views were found.
   */
  private ItemLibroUsuarioGestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnEditarGestion, @NonNull TextView btnEliminarGestion,
      @NonNull TextView btnVerGestion, @NonNull ImageView ivPortadaGestion,
      @NonNull TextView tvStatsGestion, @NonNull TextView tvTagBorrador,
      @NonNull TextView tvTituloGestion) {
    this.rootView = rootView;
    this.btnEditarGestion = btnEditarGestion;
    this.btnEliminarGestion = btnEliminarGestion;
    this.btnVerGestion = btnVerGestion;
    this.ivPortadaGestion = ivPortadaGestion;
    this.tvStatsGestion = tvStatsGestion;
    this.tvTagBorrador = tvTagBorrador;
    this.tvTituloGestion = tvTituloGestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibroUsuarioGestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the row's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibroUsuarioGestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root takes the parent's layout parameters without being added
    // yet; it is added below only on request.
    View root = inflater.inflate(R.layout.item_libro_usuario_gestion, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibroUsuarioGestionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    missingId: {
      // Lookups run in this order, so with several views absent the earliest one is reported, for
      // example btn_editar_gestion rather than tv_titulo_gestion.
      id = R.id.btn_editar_gestion;
      TextView btnEditarGestion = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarGestion == null) {
        break missingId;
      }

      id = R.id.btn_eliminar_gestion;
      TextView btnEliminarGestion = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarGestion == null) {
        break missingId;
      }

      id = R.id.btn_ver_gestion;
      TextView btnVerGestion = ViewBindings.findChildViewById(rootView, id);
      if (btnVerGestion == null) {
        break missingId;
      }

      id = R.id.iv_portada_gestion;
      ImageView ivPortadaGestion = ViewBindings.findChildViewById(rootView, id);
      if (ivPortadaGestion == null) {
        break missingId;
      }

      id = R.id.tv_stats_gestion;
      TextView tvStatsGestion = ViewBindings.findChildViewById(rootView, id);
      if (tvStatsGestion == null) {
        break missingId;
      }

      id = R.id.tv_tag_borrador;
      TextView tvTagBorrador = ViewBindings.findChildViewById(rootView, id);
      if (tvTagBorrador == null) {
        break missingId;
      }

      id = R.id.tv_titulo_gestion;
      TextView tvTituloGestion = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloGestion == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemLibroUsuarioGestionBinding((LinearLayout) rootView, btnEditarGestion,
          btnEliminarGestion, btnVerGestion, ivPortadaGestion, tvStatsGestion, tvTagBorrador,
          tvTituloGestion);
    }
    // getResourceName gives the full package:id/name form, which is put into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
