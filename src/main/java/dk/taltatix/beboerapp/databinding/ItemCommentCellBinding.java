/*
 * Gives typed access to the author, date and text views of the item_comment_cell layout. Both
 * inflate overloads end in bind, which resolves comment_author, comment_date and comment_text in
 * that order and builds the binding only when all three exist. The first absent id stops the
 * lookup and is reported by resource name in a NullPointerException. A root that is not a
 * LinearLayout fails the cast.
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

public final class ItemCommentCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentAuthor;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final TextView commentText;

  private ItemCommentCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentAuthor,
      @NonNull TextView commentDate,
      @NonNull TextView commentText) {
    this.rootView = rootView;
    this.commentAuthor = commentAuthor;
    this.commentDate = commentDate;
    this.commentText = commentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps the parent's layout params without attaching. With
    // attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_comment_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentCellBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the view just missed, which is what getResourceName reports below.
    // For example, id is comment_date when only the author was found.
    missingId: {
      id = R.id.comment_author;
      TextView commentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (commentAuthor == null) {
        break missingId;
      }

      id = R.id.comment_date;
      TextView commentDate = ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      return new ItemCommentCellBinding((LinearLayout) rootView, commentAuthor, commentDate,
          commentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
