/*
 * Binds the author-profile layout, rooted at a NestedScrollView, to its single required child, an
 * edit button. Both inflate overloads inflate the layout and hand the root to bind. Bind builds
 * the instance through the private constructor only when that button is found, and otherwise
 * throws naming it.
 */
package com.valrelor.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.valrelor.appnovelero.R;

public final class FragmentAuthorProfileBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnEditAuthor;

  private FragmentAuthorProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnEditAuthor) {
    this.rootView = rootView;
    this.btnEditAuthor = btnEditAuthor;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthorProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root stays unparented until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root reaches bind; when attachToParent is true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_author_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthorProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    missingId: {
      // The only lookup, so if it is absent id still holds R.id.btnEditAuthor and the thrown
      // message names that id.
      id = R.id.btnEditAuthor;
      MaterialButton btnEditAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnEditAuthor == null) {
        break missingId;
      }

      // ClassCastException follows if the root given to bind is not a NestedScrollView.
      return new FragmentAuthorProfileBinding((NestedScrollView) rootView, btnEditAuthor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
