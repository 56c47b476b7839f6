/*
 * Binds the complaint dialog layout to typed fields for its title, message, progress bar and ok
 * and retry buttons. inflate builds the view tree and passes it to bind; bind may also be called
 * directly on an existing tree. bind looks up all five children in a fixed order and either
 * returns a binding with all of them set or throws naming the first absent one.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * The progress and result dialog of submitting a complaint.
 */
public final class DialogSubmitComplaintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button ok;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button retry;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after every argument has been found, so none of the public fields can be
   * null.
   */
  private DialogSubmitComplaintBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull Button ok, @NonNull ProgressBar progress, @NonNull Button retry,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.ok = ok;
    this.progress = progress;
    this.retry = retry;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubmitComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubmitComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be computed, while attaching is left to the
    // addView call so that a null parent works when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_submit_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubmitComplaintBinding bind(@NonNull View rootView) {
    // Order of lookup is message, ok, progress, retry, title; if only retry and title are missing,
    // id ends at the retry id and that is the view the exception names.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogSubmitComplaintBinding((LinearLayout) rootView, message, ok, progress, retry,
          title);
    }
    // getResourceName gives a name of the form package:id/retry, so the message points at the
    // layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
