/*
 * Binds a dialog layout rooted in a CardView that holds a LinearLayout, two MaterialButtons and
 * three EditTexts. inflate builds the tree and passes it to bind. bind checks the six ids in the
 * order the fields are declared and throws for the first one absent, otherwise it returns a
 * binding in which every field is non-null.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valrelor.appnovelero.R;

public final class DialogAdminEditarSerieBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Only bind calls this private constructor, and only after all six lookups have succeeded.
     * Each field is therefore set once and is never null.
     */
    private DialogAdminEditarSerieBinding(@NonNull CardView rootView, @NonNull LinearLayout btnCambiarPortadaSerie, @NonNull MaterialButton btnCancelarSerie, @NonNull MaterialButton btnGuardarSerie, @NonNull EditText etAutorOriginal, @NonNull EditText etSinopsisSerieEdit, @NonNull EditText etTituloSerie) {
        this.rootView = rootView;
        this.btnCambiarPortadaSerie = btnCambiarPortadaSerie;
        this.btnCancelarSerie = btnCancelarSerie;
        this.btnGuardarSerie = btnGuardarSerie;
        this.etAutorOriginal = etAutorOriginal;
        this.etSinopsisSerieEdit = etSinopsisSerieEdit;
        this.etTituloSerie = etTituloSerie;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdminEditarSerieBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdminEditarSerieBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. The root is added to the
        // parent afterwards when attachToParent is true, and then the parent must not be null.
        View root = inflater.inflate(R.layout.dialog_admin_editar_serie, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdminEditarSerieBinding bind(@NonNull View rootView) {
        int id;
        // id changes before every lookup, so on a break it names the view that failed. Lookups
        // after the failing one are skipped, which means several absent views still produce one
        // message about the earliest.
        missingId: {
            id = R.id.btn_cambiar_portada_serie;
            // The btn prefix notwithstanding, this view is typed as LinearLayout. The layout must
            // place a LinearLayout or a subclass at this id, or the assignment throws
            // ClassCastException.
            LinearLayout btnCambiarPortadaSerie = ViewBindings.findChildViewById(rootView, id);
            if (btnCambiarPortadaSerie == null) {
                break missingId;
            }

            id = R.id.btn_cancelar_serie;
            MaterialButton btnCancelarSerie = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelarSerie == null) {
                break missingId;
            }

            id = R.id.btn_guardar_serie;
            MaterialButton btnGuardarSerie = ViewBindings.findChildViewById(rootView, id);
            if (btnGuardarSerie == null) {
                break missingId;
            }

            id = R.id.et_autor_original;
            EditText etAutorOriginal = ViewBindings.findChildViewById(rootView, id);
            if (etAutorOriginal == null) {
                break missingId;
            }

            id = R.id.et_sinopsis_serie_edit;
            EditText etSinopsisSerieEdit = ViewBindings.findChildViewById(rootView, id);
            if (etSinopsisSerieEdit == null) {
                break missingId;
            }

            id = R.id.et_titulo_serie;
            EditText etTituloSerie = ViewBindings.findChildViewById(rootView, id);
            if (etTituloSerie == null) {
                break missingId;
            }

            // The root is cast to CardView last. A root of another type throws ClassCastException
            // even when every child was found.
            return new DialogAdminEditarSerieBinding((CardView) rootView, btnCambiarPortadaSerie,
                    btnCancelarSerie, btnGuardarSerie, etAutorOriginal, etSinopsisSerieEdit,
                    etTituloSerie);
        }
        // If only et_titulo_serie is absent, all five earlier lookups pass and id is
        // R.id.et_titulo_serie. The message is then "Missing required view with ID:
        // com.valrelor.appnovelero:id/et_titulo_serie".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * Typed as LinearLayout, so callers get LinearLayout methods and click listeners without a
     * cast, but no Button API.
     */
    @NonNull
    public final LinearLayout btnCambiarPortadaSerie;
    @NonNull
    public final MaterialButton btnCancelarSerie;
    @NonNull
    public final MaterialButton btnGuardarSerie;
    @NonNull
    public final EditText etAutorOriginal;
    @NonNull
    public final EditText etSinopsisSerieEdit;
    @NonNull
    public final EditText etTituloSerie;
}
