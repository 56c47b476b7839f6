/*
 * Holds typed references to the views of the fragment_profile layout, so callers reach each view
 * without looking it up again. Callers get an instance only through inflate, which inflates the
 * layout and passes its root to bind, or by calling bind on a root inflated elsewhere. bind looks
 * up every required child by id and either builds the binding or throws, naming the first id it
 * could not find. The root stays private behind getRoot, and the child views are public final
 * fields set once in the private constructor.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * bind casts the passed view to ScrollView, so a layout root of any other type fails with
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView badge;

  @NonNull
  public final EditText email;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final EditText mobilephone;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView navigateToMylease;

  @NonNull
  public final LinearLayout profilefields;

  @NonNull
  public final ProgressBar profilespinner;

  @NonNull
  public final EditText telephone;

  @NonNull
  public final Button updateButton;

  /**
   * This is the AppCompat SwitchCompat, so the layout must use that class for this id; otherwise
   * the typed assignment after the lookup throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat useBiometricLoginSwitch;

  /**
   * The parameter order mirrors the fields, and bind must pass views in this same order. Three
   * parameters are EditText and three are TextView, so swapping two of the same type still
   * compiles but wires the wrong view.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView badge,
      @NonNull EditText email, @NonNull Button logoutButton, @NonNull EditText mobilephone,
      @NonNull TextView name, @NonNull TextView navigateToMylease,
      @NonNull LinearLayout profilefields, @NonNull ProgressBar profilespinner,
      @NonNull EditText telephone, @NonNull Button updateButton,
      @NonNull SwitchCompat useBiometricLoginSwitch) {
    this.rootView = rootView;
    this.badge = badge;
    this.email = email;
    this.logoutButton = logoutButton;
    this.mobilephone = mobilephone;
    this.name = name;
    this.navigateToMylease = navigateToMylease;
    this.profilefields = profilefields;
    this.profilespinner = profilespinner;
    this.telephone = telephone;
    this.updateButton = updateButton;
    this.useBiometricLoginSwitch = useBiometricLoginSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the inflater from attaching the root. Attaching happens below only when asked, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a null result breaks out with id naming that
    // view. Ids are checked in alphabetical order, so with both email and telephone missing only
    // email is reported.
    missingId: {
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.mobilephone;
      EditText mobilephone = ViewBindings.findChildViewById(rootView, id);
      if (mobilephone == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigate_to_mylease;
      TextView navigateToMylease = ViewBindings.findChildViewById(rootView, id);
      if (navigateToMylease == null) {
        break missingId;
      }

      id = R.id.profilefields;
      LinearLayout profilefields = ViewBindings.findChildViewById(rootView, id);
      if (profilefields == null) {
        break missingId;
      }

      id = R.id.profilespinner;
      ProgressBar profilespinner = ViewBindings.findChildViewById(rootView, id);
      if (profilespinner == null) {
        break missingId;
      }

      id = R.id.telephone;
      EditText telephone = ViewBindings.findChildViewById(rootView, id);
      if (telephone == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.use_biometric_login_switch;
      SwitchCompat useBiometricLoginSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useBiometricLoginSwitch == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found their views.
      return new FragmentProfileBinding((ScrollView) rootView, badge, email, logoutButton,
          mobilephone, name, navigateToMylease, profilefields, profilespinner, telephone,
          updateButton, useBiometricLoginSwitch);
    }
    // Turns the failing id into its full resource name of the form package:id/entry, for example
    // ending in id/email when the email view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
