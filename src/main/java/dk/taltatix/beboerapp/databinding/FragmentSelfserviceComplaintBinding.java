/*
 * Binds the views of the fragment_selfservice_complaint layout into typed fields. The root is a
 * FrameLayout that contains, among other views, a ScrollView found by the id content. Most input
 * fields are an EditText paired with a TextView whose name ends in Title. inflate produces the
 * view tree and forwards the root to bind. bind checks all thirty-six ids in alphabetical order
 * and either returns the binding or throws for the first one it cannot find. Nothing here reads or
 * changes view state; the fields only give callers direct references.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentSelfserviceComplaintBinding implements ViewBinding {
  /**
   * The root is a FrameLayout here, unlike the ScrollView roots of the profile and self-service
   * bindings. getRoot returns it as FrameLayout, and bind casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText address;

  @NonNull
  public final TextView addressTitle;

  /**
   * The binding only finds this RecyclerView; it sets no adapter on it.
   */
  @NonNull
  public final RecyclerView attachments;

  @NonNull
  public final EditText city;

  @NonNull
  public final TextView cityTitle;

  /**
   * content is a ScrollView below the FrameLayout root, not the root itself. Lookups search only
   * the root's descendants, so an id placed on the root would never be found.
   */
  @NonNull
  public final ScrollView content;

  /**
   * The four culprit fields mirror the reporter's address, city, name and postal code fields with
   * their own ids, so both sets must exist in the layout.
   */
  @NonNull
  public final EditText culpritAddress;

  @NonNull
  public final TextView culpritAddressTitle;

  @NonNull
  public final EditText culpritCity;

  @NonNull
  public final TextView culpritCityTitle;

  @NonNull
  public final EditText culpritName;

  @NonNull
  public final TextView culpritNameTitle;

  @NonNull
  public final EditText culpritPostalCode;

  @NonNull
  public final TextView culpritPostalCodeTitle;

  /**
   * The id email is also used by the profile binding. R.id ids are shared across layouts, but each
   * bind searches only its own root's subtree, so no clash arises.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView error;

  /**
   * The checkbox, the witness container and the witness description views are all bound
   * unconditionally, and bind ignores the checkbox state. The witness views must therefore exist
   * in the layout even when they are hidden.
   */
  @NonNull
  public final CheckBox hasWitnesses;

  @NonNull
  public final EditText incidentDescription;

  @NonNull
  public final TextView incidentDescriptionTitle;

  @NonNull
  public final EditText incidentLocation;

  @NonNull
  public final TextView incidentLocationTitle;

  /**
   * incidentRelatedCase is the only EditText here with no matching Title TextView in this binding.
   */
  @NonNull
  public final EditText incidentRelatedCase;

  @NonNull
  public final EditText incidentTimestamp;

  @NonNull
  public final TextView incidentTimestampTitle;

  @NonNull
  public final EditText name;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final EditText postalCode;

  @NonNull
  public final TextView postalCodeTitle;

  /**
   * progress, error and submitButton are required like the form fields. bind does not change their
   * visibility or enabled state, so callers first see whatever the layout sets.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText witnessDescription;

  @NonNull
  public final TextView witnessDescriptionTitle;

  @NonNull
  public final LinearLayout witnessFields;

  /**
   * There are thirty-seven parameters: the root first, then the views in alphabetical id order.
   * Many are EditText or TextView, so bind's argument list must keep exactly this order, because a
   * swapped pair of same-typed views still compiles.
   */
  private FragmentSelfserviceComplaintBinding(@NonNull FrameLayout rootView,
      @NonNull EditText address, @NonNull TextView addressTitle, @NonNull RecyclerView attachments,
      @NonNull EditText city, @NonNull TextView cityTitle, @NonNull ScrollView content,
      @NonNull EditText culpritAddress, @NonNull TextView culpritAddressTitle,
      @NonNull EditText culpritCity, @NonNull TextView culpritCityTitle,
      @NonNull EditText culpritName, @NonNull TextView culpritNameTitle,
      @NonNull EditText culpritPostalCode, @NonNull TextView culpritPostalCodeTitle,
      @NonNull EditText email, @NonNull TextView emailTitle, @NonNull TextView error,
      @NonNull CheckBox hasWitnesses, @NonNull EditText incidentDescription,
      @NonNull TextView incidentDescriptionTitle, @NonNull EditText incidentLocation,
      @NonNull TextView incidentLocationTitle, @NonNull EditText incidentRelatedCase,
      @NonNull EditText incidentTimestamp, @NonNull TextView incidentTimestampTitle,
      @NonNull EditText name, @NonNull TextView nameTitle, @NonNull EditText phone,
      @NonNull TextView phoneTitle, @NonNull EditText postalCode, @NonNull TextView postalCodeTitle,
      @NonNull ProgressBar progress, @NonNull Button submitButton,
      @NonNull EditText witnessDescription, @NonNull TextView witnessDescriptionTitle,
      @NonNull LinearLayout witnessFields) {
    this.rootView = rootView;
    this.address = address;
    this.addressTitle = addressTitle;
    this.attachments = attachments;
    this.city = city;
    this.cityTitle = cityTitle;
    this.content = content;
    this.culpritAddress = culpritAddress;
    this.culpritAddressTitle = culpritAddressTitle;
    this.culpritCity = culpritCity;
    this.culpritCityTitle = culpritCityTitle;
    this.culpritName = culpritName;
    this.culpritNameTitle = culpritNameTitle;
    this.culpritPostalCode = culpritPostalCode;
    this.culpritPostalCodeTitle = culpritPostalCodeTitle;
    this.email = email;
    this.emailTitle = emailTitle;
    this.error = error;
    this.hasWitnesses = hasWitnesses;
    this.incidentDescription = incidentDescription;
    this.incidentDescriptionTitle = incidentDescriptionTitle;
    this.incidentLocation = incidentLocation;
    this.incidentLocationTitle = incidentLocationTitle;
    this.incidentRelatedCase = incidentRelatedCase;
    this.incidentTimestamp = incidentTimestamp;
    this.incidentTimestampTitle = incidentTimestampTitle;
    this.name = name;
    this.nameTitle = nameTitle;
    this.phone = phone;
    this.phoneTitle = phoneTitle;
    this.postalCode = postalCode;
    this.postalCodeTitle = postalCodeTitle;
    this.progress = progress;
    this.submitButton = submitButton;
    this.witnessDescription = witnessDescription;
    this.witnessDescriptionTitle = witnessDescriptionTitle;
    this.witnessFields = witnessFields;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfserviceComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfserviceComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root while false keeps the inflater from attaching it.
    // The manual addView below runs only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfservice_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfserviceComplaintBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup. This satisfies Java's definite-assignment rule for its
    // use after the block, and it records which view was being sought when a break occurs.
    int id;
    // Lookups run in alphabetical id order and only the first missing view is reported. If both
    // email and phone are gone, the error names email, and after email is restored the next run
    // reports phone.
    missingId: {
      id = R.id.address;
      EditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.address_title;
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.attachments;
      RecyclerView attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.city;
      EditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.city_title;
      TextView cityTitle = ViewBindings.findChildViewById(rootView, id);
      if (cityTitle == null) {
        break missingId;
      }

      id = R.id.content;
      // The lookup is generic, so its result type comes from this declaration. If the id names a
      // view that is not a ScrollView, the assignment throws ClassCastException rather than
      // yielding null.
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.culprit_address;
      EditText culpritAddress = ViewBindings.findChildViewById(rootView, id);
      if (culpritAddress == null) {
        break missingId;
      }

      id = R.id.culprit_address_title;
      TextView culpritAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (culpritAddressTitle == null) {
        break missingId;
      }

      id = R.id.culprit_city;
      EditText culpritCity = ViewBindings.findChildViewById(rootView, id);
      if (culpritCity == null) {
        break missingId;
      }

      id = R.id.culprit_city_title;
      TextView culpritCityTitle = ViewBindings.findChildViewById(rootView, id);
      if (culpritCityTitle == null) {
        break missingId;
      }

      id = R.id.culprit_name;
      EditText culpritName = ViewBindings.findChildViewById(rootView, id);
      if (culpritName == null) {
        break missingId;
      }

      id = R.id.culprit_name_title;
      TextView culpritNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (culpritNameTitle == null) {
        break missingId;
      }

      id = R.id.culprit_postal_code;
      EditText culpritPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (culpritPostalCode == null) {
        break missingId;
      }

      id = R.id.culprit_postal_code_title;
      TextView culpritPostalCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (culpritPostalCodeTitle == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.has_witnesses;
      CheckBox hasWitnesses = ViewBindings.findChildViewById(rootView, id);
      if (hasWitnesses == null) {
        break missingId;
      }

      id = R.id.incident_description;
      EditText incidentDescription = ViewBindings.findChildViewById(rootView, id);
      if (incidentDescription == null) {
        break missingId;
      }

      id = R.id.incident_description_title;
      TextView incidentDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (incidentDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.incident_location;
      EditText incidentLocation = ViewBindings.findChildViewById(rootView, id);
      if (incidentLocation == null) {
        break missingId;
      }

      id = R.id.incident_location_title;
      TextView incidentLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (incidentLocationTitle == null) {
        break missingId;
      }

      id = R.id.incident_related_case;
      EditText incidentRelatedCase = ViewBindings.findChildViewById(rootView, id);
      if (incidentRelatedCase == null) {
        break missingId;
      }

      id = R.id.incident_timestamp;
      EditText incidentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (incidentTimestamp == null) {
        break missingId;
      }

      id = R.id.incident_timestamp_title;
      TextView incidentTimestampTitle = ViewBindings.findChildViewById(rootView, id);
      if (incidentTimestampTitle == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.postal_code;
      EditText postalCode = ViewBindings.findChildViewById(rootView, id);
      if (postalCode == null) {
        break missingId;
      }

      id = R.id.postal_code_title;
      TextView postalCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (postalCodeTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.witness_description;
      EditText witnessDescription = ViewBindings.findChildViewById(rootView, id);
      if (witnessDescription == null) {
        break missingId;
      }

      id = R.id.witness_description_title;
      TextView witnessDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (witnessDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.witness_fields;
      LinearLayout witnessFields = ViewBindings.findChildViewById(rootView, id);
      if (witnessFields == null) {
        break missingId;
      }

      // Every argument is non-null here, because each null lookup left the block before this
      // point.
      return new FragmentSelfserviceComplaintBinding((FrameLayout) rootView, address, addressTitle,
          attachments, city, cityTitle, content, culpritAddress, culpritAddressTitle, culpritCity,
          culpritCityTitle, culpritName, culpritNameTitle, culpritPostalCode,
          culpritPostalCodeTitle, email, emailTitle, error, hasWitnesses, incidentDescription,
          incidentDescriptionTitle, incidentLocation, incidentLocationTitle, incidentRelatedCase,
          incidentTimestamp, incidentTimestampTitle, name, nameTitle, phone, phoneTitle, postalCode,
          postalCodeTitle, progress, submitButton, witnessDescription, witnessDescriptionTitle,
          witnessFields);
    }
    // getResourceName gives the id's full name of the form package:id/entry. If the id has no
    // entry in the resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // With every view present except witness_fields, the first thirty-five lookups succeed, id
    // holds R.id.witness_fields, and the message ends with that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
