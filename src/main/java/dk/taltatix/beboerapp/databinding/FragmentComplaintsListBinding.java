/*
 * Typed holder for the fragment_complaints_list layout. inflate builds the tree and passes the
 * root to bind, which requires two descendant views found under the framework IDs
 * android.R.id.empty and android.R.id.list, and throws naming the first one that is missing.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentComplaintsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Although it is found under the framework empty ID, this view is a ContentLoadingProgressBar,
   * so the layout must give that ID to a progress bar.
   */
  @NonNull
  public final ContentLoadingProgressBar empty;

  @NonNull
  public final RecyclerView list;

  private FragmentComplaintsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar empty, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplaintsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplaintsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, so an attachToParent of true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_complaints_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplaintsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = android.R.id.empty;
      ContentLoadingProgressBar empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentComplaintsListBinding((ConstraintLayout) rootView, empty, list);
    }
    // id still holds the ID whose lookup failed (empty is checked before list), so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
