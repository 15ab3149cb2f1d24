/*
 * Inflates the main activity layout and exposes its ConstraintLayout root together with an
 * AppBarLayout, a MaterialToolbar and a BottomNavigationView. bind looks up the three children by
 * id in a fixed order and stops at the first one that is absent, throwing with that view's
 * resource name. Otherwise it returns a binding whose fields are all non-null.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valrelor.appnovelero.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout main, @NonNull BottomNavigationView navView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.main = main;
        this.navView = navView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against the parent only to get layout params. addView attaches it
        // afterwards when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // main is not looked up: it is the root view itself, cast. So main and getRoot()
            // return the same ConstraintLayout. A root of any other type throws ClassCastException
            // here, before nav_view is searched.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.nav_view;
            BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityMainBinding((ConstraintLayout) rootView, appBarLayout, main,
                    navView, toolbar);
        }
        // This line is reached only through a break, with id holding the last id tried. For
        // example, if appBarLayout and nav_view were found but toolbar was not, id is R.id.toolbar
        // and the message ends in ":id/toolbar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ConstraintLayout main;
    @NonNull
    public final BottomNavigationView navView;
    @NonNull
    public final MaterialToolbar toolbar;
}
