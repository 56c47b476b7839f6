/*
 * Binds the fragment_viewimage layout: a FrameLayout root holding an image view and a progress bar
 * used as a spinner. inflate creates the tree and calls bind, which finds both children,
 * photo_view first, and throws NullPointerException naming the first id not found.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentViewimageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ProgressBar photoViewSpinner;

  private FragmentViewimageBinding(@NonNull FrameLayout rootView, @NonNull ImageView photoView,
      @NonNull ProgressBar photoViewSpinner) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.photoViewSpinner = photoViewSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewimageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters until
    // the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_viewimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewimageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photo_view;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.photo_view_spinner;
      // This lookup is reached only when photo_view was found. If this view is absent, id now
      // holds R.id.photo_view_spinner, and that is what the error names.
      ProgressBar photoViewSpinner = ViewBindings.findChildViewById(rootView, id);
      if (photoViewSpinner == null) {
        break missingId;
      }

      // Both children are found before the root is cast, so a wrong root type shows up only when
      // the layout is otherwise complete.
      return new FragmentViewimageBinding((FrameLayout) rootView, photoView, photoViewSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
