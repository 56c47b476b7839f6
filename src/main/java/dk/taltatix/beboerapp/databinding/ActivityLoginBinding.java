/*
 * Binds the login activity layout. inflate builds the layout and passes the root to bind, which
 * finds the content child and wraps it in its own ContentLoginBinding. The root must be a
 * FrameLayout and the content view must exist, or bind throws.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoginBinding content;

  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoginBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params from the layout's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root. It is added to the
    // parent afterwards only when asked.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to the one throw, with id still holding
    // the missing resource.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The content child gets its own nested binding, which checks that child's views in turn.
      ContentLoginBinding binding_content = ContentLoginBinding.bind(content);

      // The cast requires the root view to be a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, binding_content);
    }
    // getResourceName gives the full name, such as dk.taltatix.beboerapp:id/content, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
