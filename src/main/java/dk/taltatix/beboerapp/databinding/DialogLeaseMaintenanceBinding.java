/*
 * Inflates or wraps the lease maintenance dialog layout and exposes its list and monthYearHeader
 * as typed fields. inflate builds the tree and delegates to bind, which requires both children and
 * reports the first one it cannot find. The root must be a LinearLayout, since bind casts it to
 * that type.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class DialogLeaseMaintenanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView monthYearHeader;

  private DialogLeaseMaintenanceBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView monthYearHeader) {
    this.rootView = rootView;
    this.list = list;
    this.monthYearHeader = monthYearHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeaseMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLeaseMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards gives the same result as
    // letting the inflater attach, but keeps the returned root equal to the layout root rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_lease_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeaseMaintenanceBinding bind(@NonNull View rootView) {
    // Lookups run list first, then month_year_header; id always holds the id of the lookup that
    // just ran, which is what the error path below reads.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.month_year_header;
      TextView monthYearHeader = ViewBindings.findChildViewById(rootView, id);
      if (monthYearHeader == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a root of any other type makes bind
      // fail with a ClassCastException instead of the missing-view error.
      return new DialogLeaseMaintenanceBinding((LinearLayout) rootView, list, monthYearHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
