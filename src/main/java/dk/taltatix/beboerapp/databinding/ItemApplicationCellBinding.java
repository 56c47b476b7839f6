/*
 * Gives typed access to the date, status, type and unread views of the item_application_cell
 * layout. inflate builds the layout and hands its root to bind, which looks up each child id in
 * order. bind either returns a new instance or throws, naming the first id it could not find. The
 * root is cast to LinearLayout, so any other root type fails in bind.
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

/**
 * A row of my applications.
 */
public final class ItemApplicationCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView type;

  /**
   * Kept as a plain View, so any view class with the unread id passes bind.
   */
  @NonNull
  public final View unread;

  private ItemApplicationCellBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView status, @NonNull TextView type, @NonNull View unread) {
    this.rootView = rootView;
    this.date = date;
    this.status = status;
    this.type = type;
    this.unread = unread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApplicationCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemApplicationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching waits for attachToParent, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_application_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemApplicationCellBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the last id tried. If date is found but status is not, the break leaves id at
    // R.id.status, and the message ends in its resource name, such as "...:id/status".
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.unread;
      View unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      return new ItemApplicationCellBinding((LinearLayout) rootView, date, status, type, unread);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
