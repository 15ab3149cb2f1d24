/*
 * Gives code that fills a library row its views as typed fields. inflate creates the
 * item_libro_biblioteca layout and hands the root to bind. bind looks up the five required child
 * views in a fixed order and only then calls the private constructor, so each field holds a view
 * found under the root. getRoot returns that same root view.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

/**
 * Holds the views of the item_libro_biblioteca layout: one library row with its cover, title,
 * author and reading progress.
 */
public final class ItemLibroBibliotecaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so bind is the only way to build a binding, and every argument has already passed
     * its null check.
     */
    private ItemLibroBibliotecaBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPortadaBiblioteca, @NonNull ProgressBar pbProgresoBarra, @NonNull TextView tvAutorBiblioteca, @NonNull TextView tvProgresoTexto, @NonNull TextView tvTituloBiblioteca) {
        this.rootView = rootView;
        this.ivPortadaBiblioteca = ivPortadaBiblioteca;
        this.pbProgresoBarra = pbProgresoBarra;
        this.tvAutorBiblioteca = tvAutorBiblioteca;
        this.tvProgresoTexto = tvProgresoTexto;
        this.tvTituloBiblioteca = tvTituloBiblioteca;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLibroBibliotecaBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes of the layout's root element are not applied to
        // the returned view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLibroBibliotecaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the root still gets the
        // parent's layout parameters, then adds it by hand; attachToParent true with a null parent
        // throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_libro_biblioteca, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLibroBibliotecaBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the missing view's id,
        // which the code after the block reports.
        missingId: {
            id = R.id.iv_portada_biblioteca;
            ImageView ivPortadaBiblioteca = ViewBindings.findChildViewById(rootView, id);
            if (ivPortadaBiblioteca == null) {
                break missingId;
            }

            id = R.id.pb_progreso_barra;
            ProgressBar pbProgresoBarra = ViewBindings.findChildViewById(rootView, id);
            if (pbProgresoBarra == null) {
                break missingId;
            }

            id = R.id.tv_autor_biblioteca;
            TextView tvAutorBiblioteca = ViewBindings.findChildViewById(rootView, id);
            if (tvAutorBiblioteca == null) {
                break missingId;
            }

            id = R.id.tv_progreso_texto;
            TextView tvProgresoTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvProgresoTexto == null) {
                break missingId;
            }

            id = R.id.tv_titulo_biblioteca;
            TextView tvTituloBiblioteca = ViewBindings.findChildViewById(rootView, id);
            if (tvTituloBiblioteca == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a LinearLayout; any other root type fails
            // here with ClassCastException.
            return new ItemLibroBibliotecaBinding((LinearLayout) rootView, ivPortadaBiblioteca,
                    pbProgresoBarra, tvAutorBiblioteca, tvProgresoTexto, tvTituloBiblioteca);
        }
        // Example: if tv_autor_biblioteca and tv_titulo_biblioteca are both absent, the search
        // stops at the author view, so only that view is named, as its full package:id/name
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * These public fields are final and are set once by the constructor; declaring them after the
     * methods does not change that.
     */
    @NonNull
    public final ImageView ivPortadaBiblioteca;
    @NonNull
    public final ProgressBar pbProgresoBarra;
    @NonNull
    public final TextView tvAutorBiblioteca;
    @NonNull
    public final TextView tvProgresoTexto;
    @NonNull
    public final TextView tvTituloBiblioteca;
}
