/*
 * Exposes the five views of one trending card so the code that fills the cover, description,
 * genres, rating and title can use them. inflate creates item_trending_home and passes the root to
 * bind. bind resolves each required view, stopping at the first absent one, and builds the binding
 * through the private constructor only when all five were found.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrelor.appnovelero.R;

/**
 * Holds the views of the item_trending_home layout: one card of the trending carousel.
 */
public final class ItemTrendingHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private: only bind creates instances, after checking each view.
     */
    private ItemTrendingHomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPortadaTrending,
            @NonNull TextView tvDescTrending, @NonNull TextView tvGenerosTrending,
            @NonNull TextView tvRatingTrending, @NonNull TextView tvTituloTrending) {
        this.rootView = rootView;
        this.ivPortadaTrending = ivPortadaTrending;
        this.tvDescTrending = tvDescTrending;
        this.tvGenerosTrending = tvGenerosTrending;
        this.tvRatingTrending = tvRatingTrending;
        this.tvTituloTrending = tvTituloTrending;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTrendingHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root element's layout_ attributes are ignored, so the card is not
        // measured against any container's parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTrendingHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation so the parent's layout parameters apply first; adding to
        // the parent happens next, by hand.
        View root = inflater.inflate(R.layout.item_trending_home, parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTrendingHomeBinding bind(@NonNull View rootView) {
        int id;
        // The id variable tracks the view being looked up, so when a lookup returns null and the
        // block is left, it names that view.
        missingId: {
            id = R.id.iv_portada_trending;
            ImageView ivPortadaTrending = ViewBindings.findChildViewById(rootView, id);
            if (ivPortadaTrending == null) {
                break missingId;
            }

            id = R.id.tv_desc_trending;
            TextView tvDescTrending = ViewBindings.findChildViewById(rootView, id);
            if (tvDescTrending == null) {
                break missingId;
            }

            id = R.id.tv_generos_trending;
            TextView tvGenerosTrending = ViewBindings.findChildViewById(rootView, id);
            if (tvGenerosTrending == null) {
                break missingId;
            }

            id = R.id.tv_rating_trending;
            TextView tvRatingTrending = ViewBindings.findChildViewById(rootView, id);
            if (tvRatingTrending == null) {
                break missingId;
            }

            id = R.id.tv_titulo_trending;
            TextView tvTituloTrending = ViewBindings.findChildViewById(rootView, id);
            if (tvTituloTrending == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ItemTrendingHomeBinding((LinearLayout) rootView, ivPortadaTrending, tvDescTrending,
                    tvGenerosTrending, tvRatingTrending, tvTituloTrending);
        }
        // Example: a card layout without tv_rating_trending but with the cover, description and
        // genres views fails here, naming the rating view in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * Final and non-null for the binding's life, because bind passes only views it found.
     */
    @NonNull
    public final ImageView ivPortadaTrending;
    @NonNull
    public final TextView tvDescTrending;
    @NonNull
    public final TextView tvGenerosTrending;
    @NonNull
    public final TextView tvRatingTrending;
    @NonNull
    public final TextView tvTituloTrending;
}
