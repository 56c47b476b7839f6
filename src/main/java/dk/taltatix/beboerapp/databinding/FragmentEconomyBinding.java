/*
 * Binds the economy fragment layout, rooted in a ScrollView, to typed fields for a balance text, a
 * description container, a content text, a RecyclerView and three parts of an upcoming section.
 * inflate builds the tree and passes it to bind, which searches for seven children by id in a
 * fixed order. bind either returns a binding with all seven set or throws, naming the first id it
 * could not find. The ScrollView root is what callers place on screen through getRoot.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentEconomyBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind casts the root to ScrollView and the layout must keep a
   * ScrollView at its top.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final TextView economyContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView upcomingDate;

  @NonNull
  public final LinearLayout upcomingLinearLayout;

  @NonNull
  public final LinearLayout upcomingRentWidget;

  /**
   * Private, so instances exist only after bind has checked every child.
   */
  private FragmentEconomyBinding(@NonNull ScrollView rootView, @NonNull TextView balance,
      @NonNull LinearLayout description, @NonNull TextView economyContent,
      @NonNull RecyclerView recyclerView, @NonNull TextView upcomingDate,
      @NonNull LinearLayout upcomingLinearLayout, @NonNull LinearLayout upcomingRentWidget) {
    this.rootView = rootView;
    this.balance = balance;
    this.description = description;
    this.economyContent = economyContent;
    this.recyclerView = recyclerView;
    this.upcomingDate = upcomingDate;
    this.upcomingLinearLayout = upcomingLinearLayout;
    this.upcomingRentWidget = upcomingRentWidget;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEconomyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEconomyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here; attaching happens below, and only when
    // attachToParent is true, which also requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_economy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEconomyBinding bind(@NonNull View rootView) {
    // Lookups run balance, description, economy_content, recycler_view, upcoming_date,
    // upcoming_linear_layout, upcoming_rent_widget; id tracks the current one, so a layout missing
    // upcoming_date and upcoming_rent_widget reports upcoming_date.
    int id;
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.upcoming_date;
      TextView upcomingDate = ViewBindings.findChildViewById(rootView, id);
      if (upcomingDate == null) {
        break missingId;
      }

      id = R.id.upcoming_linear_layout;
      LinearLayout upcomingLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingLinearLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_rent_widget;
      LinearLayout upcomingRentWidget = ViewBindings.findChildViewById(rootView, id);
      if (upcomingRentWidget == null) {
        break missingId;
      }

      // The cast relies on the layout root being a ScrollView; another root type ends in a
      // ClassCastException instead of the missing-view error.
      return new FragmentEconomyBinding((ScrollView) rootView, balance, description, economyContent,
          recyclerView, upcomingDate, upcomingLinearLayout, upcomingRentWidget);
    }
    // Turns the failing numeric id into a name of the form package:id/balance for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
