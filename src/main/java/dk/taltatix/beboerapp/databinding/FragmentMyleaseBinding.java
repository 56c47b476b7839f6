/*
 * Binds the lease details layout, rooted in a ScrollView, to twenty typed fields: texts for co
 * contact details, lease values and containers, several LinearLayout groups and a progress bar.
 * inflate builds the tree and passes it to bind, which searches for every child by id in a fixed
 * order. bind returns a binding only when all twenty are present, so every public field of a
 * returned binding is non-null. On the first missing child it stops and throws an exception that
 * names that child's id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentMyleaseBinding implements ViewBinding {
  /**
   * Returned by getRoot and the type bind casts to, so the layout must keep a ScrollView at its
   * top.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The co_ fields are looked up as a block of six, with coLayout as the LinearLayout and the
   * others as TextViews.
   */
  @NonNull
  public final TextView coContainer;

  @NonNull
  public final TextView coEmail;

  @NonNull
  public final LinearLayout coLayout;

  @NonNull
  public final TextView coMobile;

  @NonNull
  public final TextView coName;

  @NonNull
  public final TextView coPhone;

  @NonNull
  public final TextView infoContainerScope;

  @NonNull
  public final TextView myleaseAddressvalue;

  @NonNull
  public final TextView myleaseArea;

  @NonNull
  public final TextView myleaseCompanyvalue;

  @NonNull
  public final TextView myleaseDepartmentvalue;

  @NonNull
  public final TextView myleaseMoveindatevalue;

  @NonNull
  public final TextView myleaseMoveoutdatevalue;

  @NonNull
  public final TextView myleaseRoomsvalue;

  @NonNull
  public final LinearLayout myleaseScope;

  @NonNull
  public final TextView myleaseScopevalue;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subleaseContainer;

  @NonNull
  public final LinearLayout subleasesLayout;

  @NonNull
  public final LinearLayout tenantInformationBox;

  /**
   * Private, so the only way to get an instance is through bind; the twenty child arguments arrive
   * in the same order bind looks them up.
   */
  private FragmentMyleaseBinding(@NonNull ScrollView rootView, @NonNull TextView coContainer,
      @NonNull TextView coEmail, @NonNull LinearLayout coLayout, @NonNull TextView coMobile,
      @NonNull TextView coName, @NonNull TextView coPhone, @NonNull TextView infoContainerScope,
      @NonNull TextView myleaseAddressvalue, @NonNull TextView myleaseArea,
      @NonNull TextView myleaseCompanyvalue, @NonNull TextView myleaseDepartmentvalue,
      @NonNull TextView myleaseMoveindatevalue, @NonNull TextView myleaseMoveoutdatevalue,
      @NonNull TextView myleaseRoomsvalue, @NonNull LinearLayout myleaseScope,
      @NonNull TextView myleaseScopevalue, @NonNull ProgressBar progressBar,
      @NonNull TextView subleaseContainer, @NonNull LinearLayout subleasesLayout,
      @NonNull LinearLayout tenantInformationBox) {
    this.rootView = rootView;
    this.coContainer = coContainer;
    this.coEmail = coEmail;
    this.coLayout = coLayout;
    this.coMobile = coMobile;
    this.coName = coName;
    this.coPhone = coPhone;
    this.infoContainerScope = infoContainerScope;
    this.myleaseAddressvalue = myleaseAddressvalue;
    this.myleaseArea = myleaseArea;
    this.myleaseCompanyvalue = myleaseCompanyvalue;
    this.myleaseDepartmentvalue = myleaseDepartmentvalue;
    this.myleaseMoveindatevalue = myleaseMoveindatevalue;
    this.myleaseMoveoutdatevalue = myleaseMoveoutdatevalue;
    this.myleaseRoomsvalue = myleaseRoomsvalue;
    this.myleaseScope = myleaseScope;
    this.myleaseScopevalue = myleaseScopevalue;
    this.progressBar = progressBar;
    this.subleaseContainer = subleaseContainer;
    this.subleasesLayout = subleasesLayout;
    this.tenantInformationBox = tenantInformationBox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-based layout params and stays
   * unattached.
   */
  @NonNull
  public static FragmentMyleaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyleaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false for the inflater, so the returned root is the ScrollView
    // itself; when attachToParent is true the addView below attaches it and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_mylease, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyleaseBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress; when a lookup fails, the break leaves the block
    // with id still set to that view, and the code after the block turns it into the error.
    int id;
    missingId: {
      // Lookups run in a fixed order: the six co_ ids, info_container_scope, the nine mylease_
      // ids, progress_bar, sublease_container, subleases_layout, tenant_information_box; the first
      // missing one in this order is the one reported.
      id = R.id.co_container;
      TextView coContainer = ViewBindings.findChildViewById(rootView, id);
      if (coContainer == null) {
        break missingId;
      }

      id = R.id.co_email;
      TextView coEmail = ViewBindings.findChildViewById(rootView, id);
      if (coEmail == null) {
        break missingId;
      }

      id = R.id.co_layout;
      LinearLayout coLayout = ViewBindings.findChildViewById(rootView, id);
      if (coLayout == null) {
        break missingId;
      }

      id = R.id.co_mobile;
      TextView coMobile = ViewBindings.findChildViewById(rootView, id);
      if (coMobile == null) {
        break missingId;
      }

      id = R.id.co_name;
      TextView coName = ViewBindings.findChildViewById(rootView, id);
      if (coName == null) {
        break missingId;
      }

      id = R.id.co_phone;
      TextView coPhone = ViewBindings.findChildViewById(rootView, id);
      if (coPhone == null) {
        break missingId;
      }

      id = R.id.info_container_scope;
      TextView infoContainerScope = ViewBindings.findChildViewById(rootView, id);
      if (infoContainerScope == null) {
        break missingId;
      }

      id = R.id.mylease_addressvalue;
      TextView myleaseAddressvalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseAddressvalue == null) {
        break missingId;
      }

      id = R.id.mylease_area;
      TextView myleaseArea = ViewBindings.findChildViewById(rootView, id);
      if (myleaseArea == null) {
        break missingId;
      }

      id = R.id.mylease_companyvalue;
      TextView myleaseCompanyvalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseCompanyvalue == null) {
        break missingId;
      }

      id = R.id.mylease_departmentvalue;
      TextView myleaseDepartmentvalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseDepartmentvalue == null) {
        break missingId;
      }

      id = R.id.mylease_moveindatevalue;
      TextView myleaseMoveindatevalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseMoveindatevalue == null) {
        break missingId;
      }

      id = R.id.mylease_moveoutdatevalue;
      TextView myleaseMoveoutdatevalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseMoveoutdatevalue == null) {
        break missingId;
      }

      id = R.id.mylease_roomsvalue;
      TextView myleaseRoomsvalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseRoomsvalue == null) {
        break missingId;
      }

      // mylease_scope and mylease_scopevalue are separate ids of different types, a LinearLayout
      // and a TextView, and both must be present.
      id = R.id.mylease_scope;
      LinearLayout myleaseScope = ViewBindings.findChildViewById(rootView, id);
      if (myleaseScope == null) {
        break missingId;
      }

      id = R.id.mylease_scopevalue;
      TextView myleaseScopevalue = ViewBindings.findChildViewById(rootView, id);
      if (myleaseScopevalue == null) {
        break missingId;
      }

      // If every view up to here is found but progress_bar is missing, the block exits with id set
      // to progress_bar and the later ids are never searched.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sublease_container;
      TextView subleaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (subleaseContainer == null) {
        break missingId;
      }

      id = R.id.subleases_layout;
      LinearLayout subleasesLayout = ViewBindings.findChildViewById(rootView, id);
      if (subleasesLayout == null) {
        break missingId;
      }

      id = R.id.tenant_information_box;
      LinearLayout tenantInformationBox = ViewBindings.findChildViewById(rootView, id);
      if (tenantInformationBox == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found their views; the cast then requires the root to
      // be a ScrollView, or bind ends in a ClassCastException instead.
      return new FragmentMyleaseBinding((ScrollView) rootView, coContainer, coEmail, coLayout,
          coMobile, coName, coPhone, infoContainerScope, myleaseAddressvalue, myleaseArea,
          myleaseCompanyvalue, myleaseDepartmentvalue, myleaseMoveindatevalue,
          myleaseMoveoutdatevalue, myleaseRoomsvalue, myleaseScope, myleaseScopevalue, progressBar,
          subleaseContainer, subleasesLayout, tenantInformationBox);
    }
    // getResourceName turns the numeric id into a name of the form package:id/co_email, so the
    // exception names the layout id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
