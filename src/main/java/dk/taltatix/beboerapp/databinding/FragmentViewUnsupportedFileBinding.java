/*
 * Binds the fragment_view_unsupported_file layout, a LinearLayout root with a download button, an
 * error text, a file-name text and a content-loading progress bar. inflate builds the tree and
 * passes its root to bind. bind resolves the four children in order and throws on the first one
 * absent, naming its resource id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentViewUnsupportedFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button downloadFile;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView filename;

  @NonNull
  public final ContentLoadingProgressBar progress;

  private FragmentViewUnsupportedFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button downloadFile, @NonNull TextView error, @NonNull TextView filename,
      @NonNull ContentLoadingProgressBar progress) {
    this.rootView = rootView;
    this.downloadFile = downloadFile;
    this.error = error;
    this.filename = filename;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewUnsupportedFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewUnsupportedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters even when the view is not attached. Attaching is done
    // afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_view_unsupported_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewUnsupportedFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated ahead of each lookup, so the error path below always reports the view that
      // was not found. download_file is checked first, so it is the one named even if others are
      // missing too.
      id = R.id.download_file;
      Button downloadFile = ViewBindings.findChildViewById(rootView, id);
      if (downloadFile == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.filename;
      TextView filename = ViewBindings.findChildViewById(rootView, id);
      if (filename == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once all four children exist. Any other root type fails
      // with ClassCastException.
      return new FragmentViewUnsupportedFileBinding((LinearLayout) rootView, downloadFile, error,
          filename, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
