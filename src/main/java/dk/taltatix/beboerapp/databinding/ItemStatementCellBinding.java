/*
 * Gives typed access to the amount and title views of the item_statement_cell layout. inflate
 * creates the layout and passes its root to bind, which looks up amount before title. A binding is
 * built around the root, cast to LinearLayout, only when both are found; otherwise the first
 * missing id is reported in a NullPointerException.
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
 * A month row of the rent, maintenance and laundry lists.
 */
public final class ItemStatementCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView title;

  private ItemStatementCellBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.amount = amount;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatementCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatementCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params. It is attached to only through addView when
    // attachToParent is true, which needs it non-null.
    View root = inflater.inflate(R.layout.item_statement_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatementCellBinding bind(@NonNull View rootView) {
    int id;
    // If amount resolves but title does not, id is left at R.id.title, and getResourceName turns
    // it into the text of the message.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemStatementCellBinding((LinearLayout) rootView, amount, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
