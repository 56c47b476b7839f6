/*
 * Gives typed access to the image and name views of the item_extended_attachment_cell layout.
 * inflate creates the layout and passes its root to bind, which resolves image before name. A
 * binding is returned only if both exist under a LinearLayout root; the first missing id is named
 * in a NullPointerException.
 */
package dk.taltatix.beboerapp.databinding;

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

import dk.taltatix.beboerapp.R;

/**
 * An attachment cell of the complaint form; also its add cell.
 */
public final class ItemExtendedAttachmentCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view carrying the image id must be an ImageView, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private ItemExtendedAttachmentCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExtendedAttachmentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExtendedAttachmentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation keeps the returned view the cell's own root rather than the
    // parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_extended_attachment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExtendedAttachmentCellBinding bind(@NonNull View rootView) {
    int id;
    // A missing name after a found image leaves id at R.id.name for the message.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemExtendedAttachmentCellBinding((LinearLayout) rootView, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
