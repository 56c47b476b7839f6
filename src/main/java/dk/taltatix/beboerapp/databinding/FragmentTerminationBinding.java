/*
 * Wraps the view tree built from the fragment_termination layout. inflate creates the tree and
 * hands its root to bind, which looks up the one required child and throws if it is absent, so a
 * returned binding always holds both the root and that child. Callers can either inflate a fresh
 * tree or bind a view that was already inflated elsewhere.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * The termination form, holding its sub-leases step.
 */
public final class FragmentTerminationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout subleasesStep;

  private FragmentTerminationBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout subleasesStep) {
    this.rootView = rootView;
    this.subleasesStep = subleasesStep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTerminationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTerminationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToParent is false so the inflater can give the root layout
    // parameters that fit that parent without attaching it. Attaching, when asked for, happens
    // next through addView, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_termination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTerminationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.subleases_step;
      FrameLayout subleasesStep = ViewBindings.findChildViewById(rootView, id);
      if (subleasesStep == null) {
        break missingId;
      }

      return new FragmentTerminationBinding((LinearLayout) rootView, subleasesStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
