/*
 * Turns the content_login layout into a typed holder of its views. inflate builds the view tree,
 * optionally attaches it to a parent, and hands the root to bind. bind looks up twenty required
 * descendant views by ID in a fixed order and passes them, with the root, to the private
 * constructor, so every public field is set once and is non-null. If any lookup fails, bind throws
 * instead of returning a partly filled binding. The holder keeps no other state.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * Each field is final and assigned only by the constructor, which only bind calls, so callers get
 * instances through bind or the inflate methods.
 */
public final class ContentLoginBinding implements ViewBinding {
  /**
   * This is the view returned by getRoot. bind casts the given view to ConstraintLayout, so the
   * layout's top element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText accessCode;

  @NonNull
  public final Button biometricsButton;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final TextView error;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button loginButtonWithActivationCode;

  @NonNull
  public final LinearLayout loginButtonsLayout;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final Button nemidButton;

  @NonNull
  public final LinearLayout normalloginLayout;

  @NonNull
  public final AppCompatEditText password;

  /**
   * This view is looked up with the platform ID android.R.id.progress rather than an app-defined
   * ID, so the layout must declare it with that framework ID.
   */
  @NonNull
  public final ContentLoadingProgressBar progress;

  @NonNull
  public final CheckBox rememberMe;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final AppCompatEditText username;

  @NonNull
  public final TextView version;

  /**
   * Stores references only and does no checking; it relies on bind having already verified that
   * none of the views is null.
   */
  private ContentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText accessCode, @NonNull Button biometricsButton,
      @NonNull TextView deviceId, @NonNull TextView error, @NonNull Button helpButton,
      @NonNull ImageView icon, @NonNull ImageButton infoButton, @NonNull Button loginButton,
      @NonNull Button loginButtonWithActivationCode, @NonNull LinearLayout loginButtonsLayout,
      @NonNull LinearLayout loginContainer, @NonNull Button nemidButton,
      @NonNull LinearLayout normalloginLayout, @NonNull AppCompatEditText password,
      @NonNull ContentLoadingProgressBar progress, @NonNull CheckBox rememberMe,
      @NonNull TextView title, @NonNull LinearLayout titleContainer,
      @NonNull AppCompatEditText username, @NonNull TextView version) {
    this.rootView = rootView;
    this.accessCode = accessCode;
    this.biometricsButton = biometricsButton;
    this.deviceId = deviceId;
    this.error = error;
    this.helpButton = helpButton;
    this.icon = icon;
    this.infoButton = infoButton;
    this.loginButton = loginButton;
    this.loginButtonWithActivationCode = loginButtonWithActivationCode;
    this.loginButtonsLayout = loginButtonsLayout;
    this.loginContainer = loginContainer;
    this.nemidButton = nemidButton;
    this.normalloginLayout = normalloginLayout;
    this.password = password;
    this.progress = progress;
    this.rememberMe = rememberMe;
    this.title = title;
    this.titleContainer = titleContainer;
    this.username = username;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent, so the root gets no layout parameters from a
   * parent and is not attached to anything.
   */
  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater so the root receives layout parameters suited to it,
    // but attachment is left false and done by hand below. When attachToParent is true the parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.content_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw here, after the root may already have been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ContentLoginBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup being tried, so when a lookup fails and breaks out, it still
    // holds the failing ID for the error message.
    int id;
    // Labelled block used as an early exit: each failed lookup breaks out to the throw below,
    // while a complete set of views returns from inside the block. Lookups run in the order
    // listed, so only the first missing view is reported; for example, if both password and
    // username were absent, the message would name password.
    missingId: {
      id = R.id.access_code;
      AppCompatEditText accessCode = ViewBindings.findChildViewById(rootView, id);
      if (accessCode == null) {
        break missingId;
      }

      id = R.id.biometrics_button;
      Button biometricsButton = ViewBindings.findChildViewById(rootView, id);
      if (biometricsButton == null) {
        break missingId;
      }

      id = R.id.device_id;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.help_button;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_button_with_activation_code;
      Button loginButtonWithActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonWithActivationCode == null) {
        break missingId;
      }

      id = R.id.login_buttons_layout;
      LinearLayout loginButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonsLayout == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.nemid_button;
      Button nemidButton = ViewBindings.findChildViewById(rootView, id);
      if (nemidButton == null) {
        break missingId;
      }

      id = R.id.normallogin_layout;
      LinearLayout normalloginLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalloginLayout == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = android.R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remember_me;
      CheckBox rememberMe = ViewBindings.findChildViewById(rootView, id);
      if (rememberMe == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ContentLoginBinding((ConstraintLayout) rootView, accessCode, biometricsButton,
          deviceId, error, helpButton, icon, infoButton, loginButton,
          loginButtonWithActivationCode, loginButtonsLayout, loginContainer, nemidButton,
          normalloginLayout, password, progress, rememberMe, title, titleContainer, username,
          version);
    }
    // getResourceName turns the numeric ID into its full package:type/entry resource name, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
