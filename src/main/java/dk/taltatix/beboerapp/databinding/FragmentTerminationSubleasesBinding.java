/*
 * Binds the fragment_termination_subleases layout, whose root must be a FrameLayout holding a
 * scroll container, an information text, a progress bar, a sub-lease list container and a
 * terminate switch. inflate builds the tree and passes its root to bind. bind checks the five ids
 * in a fixed order and stops at the first one that is absent. A returned binding therefore has
 * every field set, and a failure reports exactly one missing id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentTerminationSubleasesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView container;

  @NonNull
  public final TextView information;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout subleaseContainer;

  @NonNull
  public final SwitchCompat terminateSwitch;

  private FragmentTerminationSubleasesBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView container, @NonNull TextView information,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout subleaseContainer,
      @NonNull SwitchCompat terminateSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.information = information;
    this.progressBar = progressBar;
    this.subleaseContainer = subleaseContainer;
    this.terminateSwitch = terminateSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTerminationSubleasesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTerminationSubleasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_termination_subleases, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTerminationSubleasesBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path. id is assigned
    // before each lookup, so if, say, information is absent, id still holds R.id.information when
    // the block exits.
    missingId: {
      id = R.id.container;
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.information;
      TextView information = ViewBindings.findChildViewById(rootView, id);
      if (information == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sublease_container;
      LinearLayout subleaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (subleaseContainer == null) {
        break missingId;
      }

      id = R.id.terminate_switch;
      // findChildViewById is generic, so a view with this id that is not a SwitchCompat fails here
      // with ClassCastException rather than returning null.
      SwitchCompat terminateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (terminateSwitch == null) {
        break missingId;
      }

      return new FragmentTerminationSubleasesBinding((FrameLayout) rootView, container, information,
          progressBar, subleaseContainer, terminateSwitch);
    }
    // getResourceName yields the full package:type/entry name, so the message points at the exact
    // layout id. The exception thrown is a NullPointerException, not a resource or state
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
