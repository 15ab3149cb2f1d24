/*
 * Inflates content_main and exposes its ConstraintLayout root plus one FragmentContainerView found
 * by id. bind makes a single lookup. If that lookup fails it throws with the view's resource name;
 * otherwise the returned binding holds the container.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

public final class ContentMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ContentMainBinding(@NonNull ConstraintLayout rootView, @NonNull FragmentContainerView navHostFragmentContentMain) {
        this.rootView = rootView;
        this.navHostFragmentContentMain = navHostFragmentContentMain;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params here, while attachToParent decides whether addView
        // attaches the root. A true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is the only lookup, so whenever the break is taken id is
            // nav_host_fragment_content_main. The message then ends in
            // ":id/nav_host_fragment_content_main".
            id = R.id.nav_host_fragment_content_main;
            FragmentContainerView navHostFragmentContentMain = ViewBindings.findChildViewById(rootView, id);
            if (navHostFragmentContentMain == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens after the container is found. A root of another
            // type throws ClassCastException instead of the missing-view exception.
            return new ContentMainBinding((ConstraintLayout) rootView, navHostFragmentContentMain);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public final FragmentContainerView navHostFragmentContentMain;
}
