/*
 * Binds a layout whose root is itself a WebView. There are no children to look up, so bind only
 * checks for null and casts.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valrelor.appnovelero.R;

public final class ActivityPdfViewerBinding implements ViewBinding {
    @NonNull
    private final WebView rootView;

    private ActivityPdfViewerBinding(@NonNull WebView rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public WebView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
        // With no child lookups, this null check and the cast below are the only validation. A
        // null rootView throws with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // webView and the root are the same object. A root that is not a WebView throws
        // ClassCastException at this cast.
        WebView webView = (WebView) rootView;
        return new ActivityPdfViewerBinding((WebView) rootView, webView);
    }
    @NonNull
    public final WebView webView;
}
