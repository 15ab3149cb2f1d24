/*
 * Binds the admin reports screen, rooted at a NestedScrollView, to two image views and four text
 * views used for report figures. Either inflate overload inflates the layout and passes the root
 * to bind. Bind requires all six children before calling the private constructor and throws naming
 * the first one it cannot find. Callers then write report values into the text views and read
 * getRoot to show the screen.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class FragmentAdminReportesBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView ivAct1;

  @NonNull
  public final ImageView ivAct2;

  @NonNull
  public final TextView tvReportIngresos;

  @NonNull
  public final TextView tvReportItemMonto;

  @NonNull
  public final TextView tvReportTopTitle;

  @NonNull
  public final TextView tvReportVentas;

  /**
   * Private; bind passes the six views in the same order as the fields, and two pairs of
   * parameters share a type, so order is the only thing that keeps ivAct1 from receiving iv_act_2.
   */
  private FragmentAdminReportesBinding(@NonNull NestedScrollView rootView, @NonNull ImageView ivAct1,
      @NonNull ImageView ivAct2, @NonNull TextView tvReportIngresos,
      @NonNull TextView tvReportItemMonto, @NonNull TextView tvReportTopTitle,
      @NonNull TextView tvReportVentas) {
    this.rootView = rootView;
    this.ivAct1 = ivAct1;
    this.ivAct2 = ivAct2;
    this.tvReportIngresos = tvReportIngresos;
    this.tvReportItemMonto = tvReportItemMonto;
    this.tvReportTopTitle = tvReportTopTitle;
    this.tvReportVentas = tvReportVentas;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdminReportesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root unparented for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdminReportesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root; when attachToParent is true the parent is
    // added to by hand and must not be null.
    View root = inflater.inflate(R.layout.fragment_admin_reportes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminReportesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // Checks run as iv_act_1, iv_act_2, tv_report_ingresos, tv_report_item_monto,
    // tv_report_top_title, then tv_report_ventas. If tv_report_item_monto and tv_report_ventas are
    // both absent, the fourth lookup breaks out and only tv_report_item_monto is named.
    missingId: {
      id = R.id.iv_act_1;
      ImageView ivAct1 = ViewBindings.findChildViewById(rootView, id);
      if (ivAct1 == null) {
        break missingId;
      }

      id = R.id.iv_act_2;
      ImageView ivAct2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAct2 == null) {
        break missingId;
      }

      id = R.id.tv_report_ingresos;
      TextView tvReportIngresos = ViewBindings.findChildViewById(rootView, id);
      if (tvReportIngresos == null) {
        break missingId;
      }

      id = R.id.tv_report_item_monto;
      TextView tvReportItemMonto = ViewBindings.findChildViewById(rootView, id);
      if (tvReportItemMonto == null) {
        break missingId;
      }

      id = R.id.tv_report_top_title;
      TextView tvReportTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_report_ventas;
      TextView tvReportVentas = ViewBindings.findChildViewById(rootView, id);
      if (tvReportVentas == null) {
        break missingId;
      }

      // ClassCastException results here if the root view is not a NestedScrollView.
      return new FragmentAdminReportesBinding((NestedScrollView) rootView, ivAct1, ivAct2,
          tvReportIngresos, tvReportItemMonto, tvReportTopTitle, tvReportVentas);
    }
    // The resolved name makes the failure readable, for example ending in id/tv_report_ventas when
    // only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
