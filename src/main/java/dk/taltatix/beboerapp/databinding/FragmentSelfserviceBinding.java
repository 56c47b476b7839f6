/*
 * Gives typed access to the views of the fragment_selfservice layout, whose root is a ScrollView.
 * inflate turns the layout into a view tree and passes its root to bind, and bind can also be
 * called on a root inflated elsewhere. bind finds each required child by id in alphabetical order.
 * It builds the binding only when all nine are present; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentSelfserviceBinding implements ViewBinding {
  /**
   * Kept private. getRoot returns it typed as ScrollView rather than plain View, so callers need
   * no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final TextView economyContent;

  @NonNull
  public final Button newAddress;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The container is found on its own id. The three terminatedWidget text views are looked up from
   * the root, not from inside this container, so they resolve as long as they sit anywhere under
   * the root.
   */
  @NonNull
  public final LinearLayout terminatedWidget;

  @NonNull
  public final TextView terminatedWidgetInspectionDate;

  @NonNull
  public final TextView terminatedWidgetInspector;

  @NonNull
  public final TextView terminatedWidgetPayingUntil;

  @NonNull
  public final Button watchTerminationDocument;

  /**
   * The argument order must match bind's call. There are four TextView parameters (economyContent
   * and the three terminatedWidget ones) and two Button parameters, so swapping two of the same
   * type compiles silently.
   */
  private FragmentSelfserviceBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout description, @NonNull TextView economyContent,
      @NonNull Button newAddress, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout terminatedWidget, @NonNull TextView terminatedWidgetInspectionDate,
      @NonNull TextView terminatedWidgetInspector, @NonNull TextView terminatedWidgetPayingUntil,
      @NonNull Button watchTerminationDocument) {
    this.rootView = rootView;
    this.description = description;
    this.economyContent = economyContent;
    this.newAddress = newAddress;
    this.recyclerView = recyclerView;
    this.terminatedWidget = terminatedWidget;
    this.terminatedWidgetInspectionDate = terminatedWidgetInspectionDate;
    this.terminatedWidgetInspector = terminatedWidgetInspector;
    this.terminatedWidgetPayingUntil = terminatedWidgetPayingUntil;
    this.watchTerminationDocument = watchTerminationDocument;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfserviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfserviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from that container, and false stops the
    // inflater from attaching. Attachment happens on the next lines only when requested, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfservice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfserviceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block with id set to the id just tried, which skips
    // the constructor call. The String missingId further down does not clash with the label,
    // because labels and variables have separate namespaces.
    missingId: {
      id = R.id.description;
      LinearLayout description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.economy_content;
      TextView economyContent = ViewBindings.findChildViewById(rootView, id);
      if (economyContent == null) {
        break missingId;
      }

      id = R.id.new_address;
      Button newAddress = ViewBindings.findChildViewById(rootView, id);
      if (newAddress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.terminated_widget;
      LinearLayout terminatedWidget = ViewBindings.findChildViewById(rootView, id);
      if (terminatedWidget == null) {
        break missingId;
      }

      id = R.id.terminated_widget_inspection_date;
      TextView terminatedWidgetInspectionDate = ViewBindings.findChildViewById(rootView, id);
      if (terminatedWidgetInspectionDate == null) {
        break missingId;
      }

      id = R.id.terminated_widget_inspector;
      TextView terminatedWidgetInspector = ViewBindings.findChildViewById(rootView, id);
      if (terminatedWidgetInspector == null) {
        break missingId;
      }

      id = R.id.terminated_widget_paying_until;
      TextView terminatedWidgetPayingUntil = ViewBindings.findChildViewById(rootView, id);
      if (terminatedWidgetPayingUntil == null) {
        break missingId;
      }

      id = R.id.watch_termination_document;
      Button watchTerminationDocument = ViewBindings.findChildViewById(rootView, id);
      if (watchTerminationDocument == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView, so any other root type fails here with
      // ClassCastException even though every child was found.
      return new FragmentSelfserviceBinding((ScrollView) rootView, description, economyContent,
          newAddress, recyclerView, terminatedWidget, terminatedWidgetInspectionDate,
          terminatedWidgetInspector, terminatedWidgetPayingUntil, watchTerminationDocument);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If only terminated_widget_inspector is absent, the six earlier lookups succeed, id holds
    // R.id.terminated_widget_inspector, and the message ends with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
