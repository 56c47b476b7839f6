/*
 * Inflates or wraps the lease account overview dialog layout and hands back its header text and
 * list as typed fields. Both inflate overloads end in bind, which looks up each required child in
 * a fixed order. It either returns a binding with every field set or throws, naming the first
 * child it could not find.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class DialogLeaseAccountOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final RecyclerView list;

  private DialogLeaseAccountOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeaseAccountOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLeaseAccountOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; passing parent only lets its layout
    // params apply, and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_lease_account_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeaseAccountOverviewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here before searching, so after a failed lookup breaks out of the
    // block, id names exactly the missing view; if header and list are both absent, the header id
    // is reported because it is checked first.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new DialogLeaseAccountOverviewBinding((LinearLayout) rootView, header, list);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/list for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
