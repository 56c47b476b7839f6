/*
 * Binds the update address dialog layout to typed fields: an error text, two address inputs and a
 * save button. inflate creates the tree and hands it to bind, and bind accepts any tree whose root
 * is a LinearLayout. bind checks the four children one by one and stops at the first missing one,
 * so a returned binding always has all four fields set.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

/**
 * The new-address dialog of the termination widget.
 */
public final class DialogUpdateAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final EditText newAddress;

  @NonNull
  public final EditText otherTenantNewAddress;

  @NonNull
  public final Button save;

  /**
   * Private and reached only from bind, which has already verified every argument.
   */
  private DialogUpdateAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView error,
      @NonNull EditText newAddress, @NonNull EditText otherTenantNewAddress, @NonNull Button save) {
    this.rootView = rootView;
    this.error = error;
    this.newAddress = newAddress;
    this.otherTenantNewAddress = otherTenantNewAddress;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; the parent only supplies layout params, and the
    // explicit addView below handles attaching when asked.
    View root = inflater.inflate(R.layout.dialog_update_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAddressBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that the labeled block can exit with a plain break
    // and still know which view failed; with error present but new_address missing, the thrown
    // message names new_address.
    int id;
    missingId: {
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.new_address;
      EditText newAddress = ViewBindings.findChildViewById(rootView, id);
      if (newAddress == null) {
        break missingId;
      }

      id = R.id.other_tenant_new_address;
      EditText otherTenantNewAddress = ViewBindings.findChildViewById(rootView, id);
      if (otherTenantNewAddress == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      return new DialogUpdateAddressBinding((LinearLayout) rootView, error, newAddress,
          otherTenantNewAddress, save);
    }
    // Reaching this line means a lookup failed, since every success path returns inside the block
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
