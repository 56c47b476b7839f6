/*
 * Binds the fragment_view_neighbor_complaint layout, a FrameLayout root carrying text views for a
 * name, address, postal code, city, phone and email, a matching set of neighbor name and address
 * fields, an attachment list, a witness header, progress and error views, and five included
 * title/content sections. inflate creates the tree and hands its root to bind, which resolves
 * twenty-one children in alphabetical id order and stops at the first absent one. Included
 * sections are first found as plain views and then bound through IncludeTitleContentBinding.bind.
 * Each such section becomes a nested binding with its own title and content fields.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentViewNeighborComplaintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView attachmentHeader;

  @NonNull
  public final TextView city;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView error;

  @NonNull
  public final RecyclerView fileList;

  /**
   * Nested binding for an included title/content section. Its title and content views are reached
   * through it, not as fields of this class.
   */
  @NonNull
  public final IncludeTitleContentBinding incidentDescription;

  @NonNull
  public final IncludeTitleContentBinding incidentLocation;

  @NonNull
  public final IncludeTitleContentBinding incidentRelatedCase;

  @NonNull
  public final IncludeTitleContentBinding incidentTimestamp;

  /**
   * This field is named layout after its id. It is a ScrollView child, distinct from the
   * FrameLayout returned by getRoot.
   */
  @NonNull
  public final ScrollView layout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView neighborAddress;

  @NonNull
  public final TextView neighborCity;

  @NonNull
  public final TextView neighborName;

  @NonNull
  public final TextView neighborPostalCode;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView postalCode;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final IncludeTitleContentBinding witnessDescription;

  @NonNull
  public final TextView witnessHeader;

  /**
   * Takes views that are already resolved. Only bind calls it, so no argument is ever null.
   */
  private FragmentViewNeighborComplaintBinding(@NonNull FrameLayout rootView,
      @NonNull TextView address, @NonNull TextView attachmentHeader, @NonNull TextView city,
      @NonNull TextView email, @NonNull TextView error, @NonNull RecyclerView fileList,
      @NonNull IncludeTitleContentBinding incidentDescription,
      @NonNull IncludeTitleContentBinding incidentLocation,
      @NonNull IncludeTitleContentBinding incidentRelatedCase,
      @NonNull IncludeTitleContentBinding incidentTimestamp, @NonNull ScrollView layout,
      @NonNull TextView name, @NonNull TextView neighborAddress, @NonNull TextView neighborCity,
      @NonNull TextView neighborName, @NonNull TextView neighborPostalCode, @NonNull TextView phone,
      @NonNull TextView postalCode, @NonNull ProgressBar progress,
      @NonNull IncludeTitleContentBinding witnessDescription, @NonNull TextView witnessHeader) {
    this.rootView = rootView;
    this.address = address;
    this.attachmentHeader = attachmentHeader;
    this.city = city;
    this.email = email;
    this.error = error;
    this.fileList = fileList;
    this.incidentDescription = incidentDescription;
    this.incidentLocation = incidentLocation;
    this.incidentRelatedCase = incidentRelatedCase;
    this.incidentTimestamp = incidentTimestamp;
    this.layout = layout;
    this.name = name;
    this.neighborAddress = neighborAddress;
    this.neighborCity = neighborCity;
    this.neighborName = neighborName;
    this.neighborPostalCode = neighborPostalCode;
    this.phone = phone;
    this.postalCode = postalCode;
    this.progress = progress;
    this.witnessDescription = witnessDescription;
    this.witnessHeader = witnessHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewNeighborComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewNeighborComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters, and attaching is a separate addView step. So
    // attachToParent true with a null parent fails with NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_view_neighbor_complaint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewNeighborComplaintBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before looking the view up, so when a lookup returns null the break leaves
    // id naming that view. The alphabetical order of the lookups also decides which id is reported
    // when several are missing.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.attachment_header;
      TextView attachmentHeader = ViewBindings.findChildViewById(rootView, id);
      if (attachmentHeader == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.file_list;
      // The generic lookup casts to the declared type, so a view with this id that is not a
      // RecyclerView throws ClassCastException instead of reaching the missing-id path.
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.incident_description;
      // Looked up as a plain View, since only the nested binding needs its concrete type. A null
      // here is reported like any other missing child.
      View incidentDescription = ViewBindings.findChildViewById(rootView, id);
      if (incidentDescription == null) {
        break missingId;
      }
      // The nested bind searches only inside this section, so the same title and content ids can
      // repeat across all five sections without clashing. If one of them is missing there, that
      // bind throws its own NullPointerException naming the inner id, and the exception escapes
      // this method.
      IncludeTitleContentBinding binding_incidentDescription =
          IncludeTitleContentBinding.bind(incidentDescription);

      id = R.id.incident_location;
      View incidentLocation = ViewBindings.findChildViewById(rootView, id);
      if (incidentLocation == null) {
        break missingId;
      }
      // Binding happens right after each find, so a broken section aborts before any later ids are
      // checked.
      IncludeTitleContentBinding binding_incidentLocation =
          IncludeTitleContentBinding.bind(incidentLocation);

      id = R.id.incident_related_case;
      View incidentRelatedCase = ViewBindings.findChildViewById(rootView, id);
      if (incidentRelatedCase == null) {
        break missingId;
      }
      IncludeTitleContentBinding binding_incidentRelatedCase =
          IncludeTitleContentBinding.bind(incidentRelatedCase);

      id = R.id.incident_timestamp;
      View incidentTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (incidentTimestamp == null) {
        break missingId;
      }
      IncludeTitleContentBinding binding_incidentTimestamp =
          IncludeTitleContentBinding.bind(incidentTimestamp);

      id = R.id.layout;
      ScrollView layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.neighbor_address;
      TextView neighborAddress = ViewBindings.findChildViewById(rootView, id);
      if (neighborAddress == null) {
        break missingId;
      }

      id = R.id.neighbor_city;
      TextView neighborCity = ViewBindings.findChildViewById(rootView, id);
      if (neighborCity == null) {
        break missingId;
      }

      id = R.id.neighbor_name;
      TextView neighborName = ViewBindings.findChildViewById(rootView, id);
      if (neighborName == null) {
        break missingId;
      }

      id = R.id.neighbor_postal_code;
      TextView neighborPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (neighborPostalCode == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.postal_code;
      TextView postalCode = ViewBindings.findChildViewById(rootView, id);
      if (postalCode == null) {
        break missingId;
      }

      id = R.id.progress;
      // This is a plain ProgressBar, unlike the ContentLoadingProgressBar used in other bindings
      // here. A view of that subclass with this id would still pass the cast.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.witness_description;
      View witnessDescription = ViewBindings.findChildViewById(rootView, id);
      if (witnessDescription == null) {
        break missingId;
      }
      // witnessDescription is the fifth and last included section. Its nested binding is stored
      // the same way as the four incident ones.
      IncludeTitleContentBinding binding_witnessDescription =
          IncludeTitleContentBinding.bind(witnessDescription);

      id = R.id.witness_header;
      TextView witnessHeader = ViewBindings.findChildViewById(rootView, id);
      if (witnessHeader == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all twenty-one lookups have succeeded.
      // The nested bindings are passed in place of the raw included views.
      return new FragmentViewNeighborComplaintBinding((FrameLayout) rootView, address,
          attachmentHeader, city, email, error, fileList, binding_incidentDescription,
          binding_incidentLocation, binding_incidentRelatedCase, binding_incidentTimestamp, layout,
          name, neighborAddress, neighborCity, neighborName, neighborPostalCode, phone, postalCode,
          progress, binding_witnessDescription, witnessHeader);
    }
    // getResourceName turns the first missing id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
