/*
 * Binds the admin users screen, rooted at a RelativeLayout, to nine child views. They are a search
 * field, an add-user CardView, two RecyclerViews each with a LinearLayout header, and three
 * labels. Both inflate overloads inflate the layout and pass its root to bind. Bind finds every
 * child in a fixed order, throws on the first absent one, and alone reaches the private
 * constructor. The returned fields are then the handles the caller uses to fill the lists and
 * react to search and add actions.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class FragmentAdminUsuariosBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView btnAgregarUsuarioNuevo;

  @NonNull
  public final EditText etBuscarUsuarios;

  /**
   * Header views paired with the admin and user lists; bind only finds them, and showing or hiding
   * them is left to the caller.
   */
  @NonNull
  public final LinearLayout layoutAdminsHeader;

  @NonNull
  public final LinearLayout layoutUsersHeader;

  /**
   * Only located here: nothing in this class sets an adapter or layout manager, so the caller must
   * supply both before the list shows items.
   */
  @NonNull
  public final RecyclerView rvAdminAdmins;

  @NonNull
  public final RecyclerView rvAdminUsers;

  @NonNull
  public final TextView tvLabelListaUsuarios;

  @NonNull
  public final TextView tvSubtituloUsuarios;

  @NonNull
  public final TextView tvTituloUsuarios;

  /**
   * Private; every argument has passed bind's null check, and the two RecyclerViews and two
   * headers share types, so argument order alone keeps admin and user views apart.
   */
  private FragmentAdminUsuariosBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView btnAgregarUsuarioNuevo, @NonNull EditText etBuscarUsuarios,
      @NonNull LinearLayout layoutAdminsHeader, @NonNull LinearLayout layoutUsersHeader,
      @NonNull RecyclerView rvAdminAdmins, @NonNull RecyclerView rvAdminUsers,
      @NonNull TextView tvLabelListaUsuarios, @NonNull TextView tvSubtituloUsuarios,
      @NonNull TextView tvTituloUsuarios) {
    this.rootView = rootView;
    this.btnAgregarUsuarioNuevo = btnAgregarUsuarioNuevo;
    this.etBuscarUsuarios = etBuscarUsuarios;
    this.layoutAdminsHeader = layoutAdminsHeader;
    this.layoutUsersHeader = layoutUsersHeader;
    this.rvAdminAdmins = rvAdminAdmins;
    this.rvAdminUsers = rvAdminUsers;
    this.tvLabelListaUsuarios = tvLabelListaUsuarios;
    this.tvSubtituloUsuarios = tvSubtituloUsuarios;
    this.tvTituloUsuarios = tvTituloUsuarios;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminUsuariosBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no container layout params until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminUsuariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the RelativeLayout root and not the parent;
    // addView below runs only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_admin_usuarios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminUsuariosBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // Lookups run from btn_agregar_usuario_nuevo through tv_titulo_usuarios in field order. If
    // both RecyclerViews are absent, the fifth lookup breaks out and the message names
    // rv_admin_admins only.
    missingId: {
      id = R.id.btn_agregar_usuario_nuevo;
      CardView btnAgregarUsuarioNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarUsuarioNuevo == null) {
        break missingId;
      }

      id = R.id.et_buscar_usuarios;
      EditText etBuscarUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (etBuscarUsuarios == null) {
        break missingId;
      }

      id = R.id.layout_admins_header;
      LinearLayout layoutAdminsHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdminsHeader == null) {
        break missingId;
      }

      id = R.id.layout_users_header;
      LinearLayout layoutUsersHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsersHeader == null) {
        break missingId;
      }

      id = R.id.rv_admin_admins;
      RecyclerView rvAdminAdmins = ViewBindings.findChildViewById(rootView, id);
      if (rvAdminAdmins == null) {
        break missingId;
      }

      id = R.id.rv_admin_users;
      RecyclerView rvAdminUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvAdminUsers == null) {
        break missingId;
      }

      id = R.id.tv_label_lista_usuarios;
      TextView tvLabelListaUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelListaUsuarios == null) {
        break missingId;
      }

      id = R.id.tv_subtitulo_usuarios;
      TextView tvSubtituloUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtituloUsuarios == null) {
        break missingId;
      }

      id = R.id.tv_titulo_usuarios;
      TextView tvTituloUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloUsuarios == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a RelativeLayout, even after all
      // nine lookups succeed.
      return new FragmentAdminUsuariosBinding((RelativeLayout) rootView, btnAgregarUsuarioNuevo,
          etBuscarUsuarios, layoutAdminsHeader, layoutUsersHeader, rvAdminAdmins, rvAdminUsers,
          tvLabelListaUsuarios, tvSubtituloUsuarios, tvTituloUsuarios);
    }
    // For example, if tv_subtitulo_usuarios is absent, eight lookups have run, id holds that id,
    // and the message shows its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
