/*
 * Binds a dialog rooted in a CardView that holds eighteen child views: two Buttons, two
 * ImageViews, a nested CardView, four LinearLayouts, a FlexLayout and eight TextViews. inflate
 * builds the tree and bind looks up the children by id one after another. The first id not found
 * ends the lookups and is reported in a NullPointerException. If all are found, the private
 * constructor stores each view in its final field.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;
import com.valrelor.appnovelero.util.FlexLayout;

public final class DialogDetalleSolicitudAdminBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * The parameters follow the alphabetical order of their ids and must match the argument order
     * of the constructor call in bind. Swapping two parameters of the same type, such as the three
     * LinearLayout price options, would still compile but would store views in the wrong fields.
     */
    private DialogDetalleSolicitudAdminBinding(@NonNull CardView rootView, @NonNull Button btnAprobarFinal, @NonNull ImageView btnCerrarDetalleSolicitud, @NonNull CardView btnDescargarPdfSolicitud, @NonNull Button btnRechazarFinal, @NonNull LinearLayout btnSolicitudP120, @NonNull LinearLayout btnSolicitudP30, @NonNull LinearLayout btnSolicitudP70, @NonNull ImageView ivPortadaSolicitud, @NonNull LinearLayout layoutAjustePrecioAdmin, @NonNull FlexLayout layoutGenerosSolicitud, @NonNull TextView tvAspiranteIdDetalle, @NonNull TextView tvAutorOriginalSolicitud, @NonNull TextView tvLabelMonetizacionAdmin, @NonNull TextView tvNovelaTituloSolicitud, @NonNull TextView tvPaginasSolicitud, @NonNull TextView tvSinopsisSolicitud, @NonNull TextView tvUsernameSolicitudDetalle, @NonNull TextView tvVolumenTituloSolicitud) {
        this.rootView = rootView;
        this.btnAprobarFinal = btnAprobarFinal;
        this.btnCerrarDetalleSolicitud = btnCerrarDetalleSolicitud;
        this.btnDescargarPdfSolicitud = btnDescargarPdfSolicitud;
        this.btnRechazarFinal = btnRechazarFinal;
        this.btnSolicitudP120 = btnSolicitudP120;
        this.btnSolicitudP30 = btnSolicitudP30;
        this.btnSolicitudP70 = btnSolicitudP70;
        this.ivPortadaSolicitud = ivPortadaSolicitud;
        this.layoutAjustePrecioAdmin = layoutAjustePrecioAdmin;
        this.layoutGenerosSolicitud = layoutGenerosSolicitud;
        this.tvAspiranteIdDetalle = tvAspiranteIdDetalle;
        this.tvAutorOriginalSolicitud = tvAutorOriginalSolicitud;
        this.tvLabelMonetizacionAdmin = tvLabelMonetizacionAdmin;
        this.tvNovelaTituloSolicitud = tvNovelaTituloSolicitud;
        this.tvPaginasSolicitud = tvPaginasSolicitud;
        this.tvSinopsisSolicitud = tvSinopsisSolicitud;
        this.tvUsernameSolicitudDetalle = tvUsernameSolicitudDetalle;
        this.tvVolumenTituloSolicitud = tvVolumenTituloSolicitud;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDetalleSolicitudAdminBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDetalleSolicitudAdminBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent only for layout params. addView attaches the root afterwards
        // when attachToParent is true, and then the parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_detalle_solicitud_admin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDetalleSolicitudAdminBinding bind(@NonNull View rootView) {
        int id;
        // Eighteen lookups run here in sequence, and each one sets id before it searches. A break
        // at any point leaves id on the failing view, and the later lookups never run.
        missingId: {
            id = R.id.btn_aprobar_final;
            Button btnAprobarFinal = ViewBindings.findChildViewById(rootView, id);
            if (btnAprobarFinal == null) {
                break missingId;
            }

            id = R.id.btn_cerrar_detalle_solicitud;
            ImageView btnCerrarDetalleSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrarDetalleSolicitud == null) {
                break missingId;
            }

            id = R.id.btn_descargar_pdf_solicitud;
            // This is a CardView nested inside the CardView root. The layout must hold a CardView
            // or a subclass at this id, or the assignment throws ClassCastException.
            CardView btnDescargarPdfSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (btnDescargarPdfSolicitud == null) {
                break missingId;
            }

            id = R.id.btn_rechazar_final;
            Button btnRechazarFinal = ViewBindings.findChildViewById(rootView, id);
            if (btnRechazarFinal == null) {
                break missingId;
            }

            id = R.id.btn_solicitud_p120;
            // The three options are looked up as p120, p30, p70 because the ids sort as strings:
            // "p120" comes before "p30" since the character '1' sorts before '3'.
            LinearLayout btnSolicitudP120 = ViewBindings.findChildViewById(rootView, id);
            if (btnSolicitudP120 == null) {
                break missingId;
            }

            id = R.id.btn_solicitud_p30;
            LinearLayout btnSolicitudP30 = ViewBindings.findChildViewById(rootView, id);
            if (btnSolicitudP30 == null) {
                break missingId;
            }

            id = R.id.btn_solicitud_p70;
            LinearLayout btnSolicitudP70 = ViewBindings.findChildViewById(rootView, id);
            if (btnSolicitudP70 == null) {
                break missingId;
            }

            id = R.id.iv_portada_solicitud;
            ImageView ivPortadaSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (ivPortadaSolicitud == null) {
                break missingId;
            }

            id = R.id.layout_ajuste_precio_admin;
            // Typed LinearLayout, so if the layout puts another ViewGroup at this id, the
            // assignment throws ClassCastException rather than taking the break.
            LinearLayout layoutAjustePrecioAdmin = ViewBindings.findChildViewById(rootView, id);
            if (layoutAjustePrecioAdmin == null) {
                break missingId;
            }

            id = R.id.layout_generos_solicitud;
            // layoutGenerosSolicitud must be an instance of
            // com.valrelor.appnovelero.util.FlexLayout in the layout file. A plain ViewGroup at
            // this id fails the cast.
            FlexLayout layoutGenerosSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (layoutGenerosSolicitud == null) {
                break missingId;
            }

            id = R.id.tv_aspirante_id_detalle;
            TextView tvAspiranteIdDetalle = ViewBindings.findChildViewById(rootView, id);
            if (tvAspiranteIdDetalle == null) {
                break missingId;
            }

            id = R.id.tv_autor_original_solicitud;
            TextView tvAutorOriginalSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (tvAutorOriginalSolicitud == null) {
                break missingId;
            }

            id = R.id.tv_label_monetizacion_admin;
            TextView tvLabelMonetizacionAdmin = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelMonetizacionAdmin == null) {
                break missingId;
            }

            id = R.id.tv_novela_titulo_solicitud;
            TextView tvNovelaTituloSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (tvNovelaTituloSolicitud == null) {
                break missingId;
            }

            id = R.id.tv_paginas_solicitud;
            TextView tvPaginasSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (tvPaginasSolicitud == null) {
                break missingId;
            }

            id = R.id.tv_sinopsis_solicitud;
            TextView tvSinopsisSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (tvSinopsisSolicitud == null) {
                break missingId;
            }

            id = R.id.tv_username_solicitud_detalle;
            TextView tvUsernameSolicitudDetalle = ViewBindings.findChildViewById(rootView, id);
            if (tvUsernameSolicitudDetalle == null) {
                break missingId;
            }

            id = R.id.tv_volumen_titulo_solicitud;
            TextView tvVolumenTituloSolicitud = ViewBindings.findChildViewById(rootView, id);
            if (tvVolumenTituloSolicitud == null) {
                break missingId;
            }

            // The root is cast to CardView only after all eighteen children are found. A root of
            // another type throws ClassCastException at this point.
            return new DialogDetalleSolicitudAdminBinding((CardView) rootView, btnAprobarFinal,
                    btnCerrarDetalleSolicitud, btnDescargarPdfSolicitud, btnRechazarFinal,
                    btnSolicitudP120, btnSolicitudP30, btnSolicitudP70, ivPortadaSolicitud,
                    layoutAjustePrecioAdmin, layoutGenerosSolicitud, tvAspiranteIdDetalle,
                    tvAutorOriginalSolicitud, tvLabelMonetizacionAdmin, tvNovelaTituloSolicitud,
                    tvPaginasSolicitud, tvSinopsisSolicitud, tvUsernameSolicitudDetalle,
                    tvVolumenTituloSolicitud);
        }
        // If every view up to tv_username_solicitud_detalle is found but
        // tv_volumen_titulo_solicitud is not, id still holds the last id tried. The message is
        // then "Missing required view with ID:
        // com.valrelor.appnovelero:id/tv_volumen_titulo_solicitud".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public final Button btnAprobarFinal;
    @NonNull
    public final ImageView btnCerrarDetalleSolicitud;
    /**
     * Typed as CardView rather than as a button, so callers reach it through CardView and View
     * methods.
     */
    @NonNull
    public final CardView btnDescargarPdfSolicitud;
    @NonNull
    public final Button btnRechazarFinal;
    /**
     * The three price-option LinearLayouts are separate fields. Nothing here links them or records
     * which one is selected.
     */
    @NonNull
    public final LinearLayout btnSolicitudP120;
    @NonNull
    public final LinearLayout btnSolicitudP30;
    @NonNull
    public final LinearLayout btnSolicitudP70;
    @NonNull
    public final ImageView ivPortadaSolicitud;
    @NonNull
    public final LinearLayout layoutAjustePrecioAdmin;
    /**
     * Typed as the app's FlexLayout, so callers can use its own methods on the genre container
     * without casting.
     */
    @NonNull
    public final FlexLayout layoutGenerosSolicitud;
    @NonNull
    public final TextView tvAspiranteIdDetalle;
    @NonNull
    public final TextView tvAutorOriginalSolicitud;
    /**
     * A plain TextView like the other seven text fields. Any text it shows is set by callers, not
     * by this class.
     */
    @NonNull
    public final TextView tvLabelMonetizacionAdmin;
    @NonNull
    public final TextView tvNovelaTituloSolicitud;
    @NonNull
    public final TextView tvPaginasSolicitud;
    @NonNull
    public final TextView tvSinopsisSolicitud;
    @NonNull
    public final TextView tvUsernameSolicitudDetalle;
    /**
     * Last of the eighteen fields. Like the others, it is assigned once in the constructor and is
     * non-null in any binding that bind returns.
     */
    @NonNull
    public final TextView tvVolumenTituloSolicitud;
}
