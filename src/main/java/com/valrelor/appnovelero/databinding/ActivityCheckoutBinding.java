/*
 * Inflates the checkout layout and keeps typed references to its LinearLayout root and three child
 * views: a Button, an EditText and a TextView. Both inflate overloads end in bind. bind looks up
 * each child by id and builds the binding, or throws an exception that names the first id it could
 * not find.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class ActivityCheckoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityCheckoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnComprar, @NonNull EditText etDireccion, @NonNull TextView tvUbicacion) {
        this.rootView = rootView;
        this.btnComprar = btnComprar;
        this.etDireccion = etDireccion;
        this.tvUbicacion = tvUbicacion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params. Attaching is
        // left to attachToParent, and when that flag is true the parent must be non-null because
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_checkout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckoutBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break it still holds the view that was
        // not found. The lookups run in the order btn_comprar, et_direccion, tv_ubicacion, and
        // only the first absent one is reported.
        missingId: {
            id = R.id.btn_comprar;
            Button btnComprar = ViewBindings.findChildViewById(rootView, id);
            if (btnComprar == null) {
                break missingId;
            }

            id = R.id.et_direccion;
            EditText etDireccion = ViewBindings.findChildViewById(rootView, id);
            if (etDireccion == null) {
                break missingId;
            }

            id = R.id.tv_ubicacion;
            TextView tvUbicacion = ViewBindings.findChildViewById(rootView, id);
            if (tvUbicacion == null) {
                break missingId;
            }

            return new ActivityCheckoutBinding((LinearLayout) rootView, btnComprar, etDireccion,
                    tvUbicacion);
        }
        // getResourceName turns the int id into its full name. A missing et_direccion therefore
        // gives "Missing required view with ID: com.valrelor.appnovelero:id/et_direccion".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public final Button btnComprar;
    @NonNull
    public final EditText etDireccion;
    @NonNull
    public final TextView tvUbicacion;
}
