/*
 * Binds the fragment_view_message layout: a FrameLayout root with a scrolling message container,
 * text views for date, description, sender and title, and a separate failure text. inflate
 * produces the tree and defers to bind, which resolves the six children in alphabetical id order
 * and aborts on the first absent one. The fields are final and set once, so a binding describes
 * one inflated tree for its whole life.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentViewMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView failmessage;

  @NonNull
  public final ScrollView messageContainer;

  @NonNull
  public final TextView sender;

  @NonNull
  public final TextView title;

  private FragmentViewMessageBinding(@NonNull FrameLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull TextView failmessage,
      @NonNull ScrollView messageContainer, @NonNull TextView sender, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.failmessage = failmessage;
    this.messageContainer = messageContainer;
    this.sender = sender;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_view_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked one after another, and the order only decides which id is reported when
      // several are missing. For example, with both date and title absent the message names date.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.failmessage;
      TextView failmessage = ViewBindings.findChildViewById(rootView, id);
      if (failmessage == null) {
        break missingId;
      }

      id = R.id.message_container;
      ScrollView messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentViewMessageBinding((FrameLayout) rootView, date, description, failmessage,
          messageContainer, sender, title);
    }
    // Every absent view ends here through the break, so this one message covers all six lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
