/*
 * Gives typed access to the four text views of the item_sublease_cell layout. inflate creates the
 * layout and passes its root to bind, which resolves sublease_citypostal, sublease_name,
 * sublease_scope and sublease_street in that order. All four must exist under a LinearLayout root
 * for a binding to be built. The first one missing ends the search and is named in a
 * NullPointerException.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class ItemSubleaseCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subleaseCitypostal;

  @NonNull
  public final TextView subleaseName;

  @NonNull
  public final TextView subleaseScope;

  @NonNull
  public final TextView subleaseStreet;

  /**
   * Private, so bind is the only way to get an instance, and every field holds a view that bind
   * has found.
   */
  private ItemSubleaseCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView subleaseCitypostal, @NonNull TextView subleaseName,
      @NonNull TextView subleaseScope, @NonNull TextView subleaseStreet) {
    this.rootView = rootView;
    this.subleaseCitypostal = subleaseCitypostal;
    this.subleaseName = subleaseName;
    this.subleaseScope = subleaseScope;
    this.subleaseStreet = subleaseStreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubleaseCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubleaseCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that bind gets the cell root, not the parent. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_sublease_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubleaseCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If sublease_name is missing, id stays R.id.sublease_name, and
    // sublease_scope and sublease_street are never searched.
    missingId: {
      id = R.id.sublease_citypostal;
      TextView subleaseCitypostal = ViewBindings.findChildViewById(rootView, id);
      if (subleaseCitypostal == null) {
        break missingId;
      }

      id = R.id.sublease_name;
      TextView subleaseName = ViewBindings.findChildViewById(rootView, id);
      if (subleaseName == null) {
        break missingId;
      }

      id = R.id.sublease_scope;
      TextView subleaseScope = ViewBindings.findChildViewById(rootView, id);
      if (subleaseScope == null) {
        break missingId;
      }

      id = R.id.sublease_street;
      TextView subleaseStreet = ViewBindings.findChildViewById(rootView, id);
      if (subleaseStreet == null) {
        break missingId;
      }

      return new ItemSubleaseCellBinding((LinearLayout) rootView, subleaseCitypostal, subleaseName,
          subleaseScope, subleaseStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
