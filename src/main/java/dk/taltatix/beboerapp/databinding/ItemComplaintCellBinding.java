/*
 * Gives typed access to the status, timestamp and type views of the item_complaint_cell layout.
 * inflate creates the layout and delegates to bind, which checks status, timestamp and type in
 * that order. bind returns a new instance only when all three are found under a LinearLayout root;
 * otherwise it throws, naming the first missing id.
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

public final class ItemComplaintCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView type;

  private ItemComplaintCellBinding(@NonNull LinearLayout rootView, @NonNull TextView status,
      @NonNull TextView timestamp, @NonNull TextView type) {
    this.rootView = rootView;
    this.status = status;
    this.timestamp = timestamp;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemComplaintCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComplaintCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so bind always receives the inflated
    // cell root instead of the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_complaint_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComplaintCellBinding bind(@NonNull View rootView) {
    int id;
    // If status and timestamp resolve but type does not, id is left at R.id.type and the message
    // names that id's resource.
    missingId: {
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ItemComplaintCellBinding((LinearLayout) rootView, status, timestamp, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
