/*
 * Inflates the payment layout and binds its Button and three RadioButtons to final fields. inflate
 * creates the view tree and hands it to bind. bind checks btn_pagar, rb_nequi, rb_pse and
 * rb_tarjeta in that order and throws at the first one that is absent, so a returned binding never
 * carries a null view.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class ActivityPaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button btnPagar, @NonNull RadioButton rbNequi, @NonNull RadioButton rbPse, @NonNull RadioButton rbTarjeta) {
        this.rootView = rootView;
        this.btnPagar = btnPagar;
        this.rbNequi = rbNequi;
        this.rbPse = rbPse;
        this.rbTarjeta = rbTarjeta;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then calling addView lets the caller choose
        // attachment. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before it searches, so a break out of this labeled block leaves the
        // failing id in place for the message below. If both rb_pse and rb_tarjeta are absent,
        // only rb_pse is reported.
        missingId: {
            id = R.id.btn_pagar;
            Button btnPagar = ViewBindings.findChildViewById(rootView, id);
            if (btnPagar == null) {
                break missingId;
            }

            id = R.id.rb_nequi;
            RadioButton rbNequi = ViewBindings.findChildViewById(rootView, id);
            if (rbNequi == null) {
                break missingId;
            }

            id = R.id.rb_pse;
            RadioButton rbPse = ViewBindings.findChildViewById(rootView, id);
            if (rbPse == null) {
                break missingId;
            }

            id = R.id.rb_tarjeta;
            RadioButton rbTarjeta = ViewBindings.findChildViewById(rootView, id);
            if (rbTarjeta == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all four children are found. A root of
            // another type throws ClassCastException here rather than the missing-view exception.
            return new ActivityPaymentBinding((LinearLayout) rootView, btnPagar, rbNequi, rbPse,
                    rbTarjeta);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public final Button btnPagar;
    /**
     * The three radio buttons are kept as separate fields. This class neither groups them nor
     * tracks which one is checked.
     */
    @NonNull
    public final RadioButton rbNequi;
    @NonNull
    public final RadioButton rbPse;
    @NonNull
    public final RadioButton rbTarjeta;
}
