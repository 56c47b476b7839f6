/*
 * Binds the installations layout, rooted in a ScrollView, to typed fields for its texts, an input,
 * a progress bar, two buttons and a types container. inflate builds the tree and passes it to
 * bind, which looks up seven children in a fixed order. bind returns a binding only when all seven
 * are found, otherwise it throws naming the first missing id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * The installations application.
 */
public final class FragmentInstallationsBinding implements ViewBinding {
  /**
   * Returned by getRoot; the ScrollView type forces bind to cast the root to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addOwnType;

  @NonNull
  public final TextView information;

  @NonNull
  public final EditText ownType;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView tenant;

  @NonNull
  public final LinearLayout types;

  /**
   * Called only by bind after every lookup has succeeded, so all seven public fields are non-null.
   */
  private FragmentInstallationsBinding(@NonNull ScrollView rootView, @NonNull Button addOwnType,
      @NonNull TextView information, @NonNull EditText ownType, @NonNull ProgressBar progress,
      @NonNull Button submit, @NonNull TextView tenant, @NonNull LinearLayout types) {
    this.rootView = rootView;
    this.addOwnType = addOwnType;
    this.information = information;
    this.ownType = ownType;
    this.progress = progress;
    this.submit = submit;
    this.tenant = tenant;
    this.types = types;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because attaching is done by the explicit
    // addView rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_installations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallationsBinding bind(@NonNull View rootView) {
    // Order is add_own_type, information, own_type, progress, submit, tenant, types; a layout
    // lacking both submit and types reports submit, since the block exits at the first gap.
    int id;
    missingId: {
      id = R.id.add_own_type;
      Button addOwnType = ViewBindings.findChildViewById(rootView, id);
      if (addOwnType == null) {
        break missingId;
      }

      id = R.id.information;
      TextView information = ViewBindings.findChildViewById(rootView, id);
      if (information == null) {
        break missingId;
      }

      id = R.id.own_type;
      EditText ownType = ViewBindings.findChildViewById(rootView, id);
      if (ownType == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.tenant;
      TextView tenant = ViewBindings.findChildViewById(rootView, id);
      if (tenant == null) {
        break missingId;
      }

      id = R.id.types;
      LinearLayout types = ViewBindings.findChildViewById(rootView, id);
      if (types == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new FragmentInstallationsBinding((ScrollView) rootView, addOwnType, information,
          ownType, progress, submit, tenant, types);
    }
    // getResourceName yields a name of the form package:id/submit, which is appended to the fixed
    // message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
