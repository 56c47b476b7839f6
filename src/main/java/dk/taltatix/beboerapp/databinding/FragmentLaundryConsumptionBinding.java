/*
 * Binds the laundry consumption layout to typed fields for two RecyclerViews, a message text and a
 * progress bar, under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * looks up the four children in a fixed order. A returned binding always holds all four; otherwise
 * bind throws, naming the first missing id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * Laundry consumption: this month, then the months of the year.
 */
public final class FragmentLaundryConsumptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView yearList;

  /**
   * Parameter order matches the lookup order in bind: list, message, progress, year_list.
   */
  private FragmentLaundryConsumptionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView list, @NonNull TextView message, @NonNull ProgressBar progress,
      @NonNull RecyclerView yearList) {
    this.rootView = rootView;
    this.list = list;
    this.message = message;
    this.progress = progress;
    this.yearList = yearList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLaundryConsumptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLaundryConsumptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; parent only lets the layout params apply, and
    // the addView below does the attaching when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_laundry_consumption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLaundryConsumptionBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the shared error path knows which view failed; if only
    // year_list is missing, the first three lookups pass and id ends at year_list.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.year_list;
      RecyclerView yearList = ViewBindings.findChildViewById(rootView, id);
      if (yearList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; other root types fail with a ClassCastException
      // rather than the missing-view error.
      return new FragmentLaundryConsumptionBinding((LinearLayout) rootView, list, message, progress,
          yearList);
    }
    // Only reached through a break, so id is always the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
