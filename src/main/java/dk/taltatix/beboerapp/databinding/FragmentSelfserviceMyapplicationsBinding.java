/*
 * Gives typed access to the four views of the fragment_selfservice_myapplications layout under a
 * FrameLayout root: a TextView and an ImageView with applications_empty ids, a SwipeRefreshLayout
 * and a RecyclerView. inflate builds the view tree and passes its root to bind. bind looks each
 * view up by id and throws a NullPointerException naming the first one it cannot find.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentSelfserviceMyapplicationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView applicationsEmpty;

  @NonNull
  public final ImageView applicationsEmptyIcon;

  /**
   * This is the AndroidX SwipeRefreshLayout, so the layout must use that class for this id or the
   * typed assignment after lookup throws ClassCastException.
   */
  @NonNull
  public final SwipeRefreshLayout applicationsRefreshView;

  /**
   * The statement-list binding also uses the id list. R.id.list is one shared id, and each bind
   * searches only its own root, so both layouts can use it.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentSelfserviceMyapplicationsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView applicationsEmpty, @NonNull ImageView applicationsEmptyIcon,
      @NonNull SwipeRefreshLayout applicationsRefreshView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.applicationsEmpty = applicationsEmpty;
    this.applicationsEmptyIcon = applicationsEmptyIcon;
    this.applicationsRefreshView = applicationsRefreshView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfserviceMyapplicationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfserviceMyapplicationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_selfservice_myapplications, parent, false);
    // The root is added only when attachToParent is true, and parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfserviceMyapplicationsBinding bind(@NonNull View rootView) {
    int id;
    // The order is applications_empty, applications_empty_icon, applications_refresh_view, then
    // list. If the refresh view is absent, the first two lookups succeed and the message names
    // applications_refresh_view.
    missingId: {
      id = R.id.applications_empty;
      TextView applicationsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (applicationsEmpty == null) {
        break missingId;
      }

      id = R.id.applications_empty_icon;
      ImageView applicationsEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (applicationsEmptyIcon == null) {
        break missingId;
      }

      id = R.id.applications_refresh_view;
      SwipeRefreshLayout applicationsRefreshView = ViewBindings.findChildViewById(rootView, id);
      if (applicationsRefreshView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FragmentSelfserviceMyapplicationsBinding((FrameLayout) rootView, applicationsEmpty,
          applicationsEmptyIcon, applicationsRefreshView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
