/*
 * Binds the browse messages fragment layout to typed fields for nine children: two RecyclerViews,
 * three inner LinearLayouts, an empty state text, a progress bar, an icon and a view all text.
 * inflate builds the tree and passes it to bind, which searches for each child by id in a fixed
 * order. A returned binding always has every field non-null; otherwise bind throws, naming the
 * first child it failed to find. Callers then use getRoot as the fragment's view and the fields to
 * fill or toggle the parts.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentBrowseMessagesBinding implements ViewBinding {
  /**
   * Returned by getRoot; its LinearLayout type matches the cast in bind, so the layout root must
   * be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView newMessagesList;

  @NonNull
  public final LinearLayout oldMessages;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView showMoreLessIcon;

  @NonNull
  public final TextView viewAllMessages;

  @NonNull
  public final LinearLayout widget;

  /**
   * Takes the root plus all nine children in the same order bind finds them.
   */
  private FragmentBrowseMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyState, @NonNull LinearLayout innerLayout, @NonNull RecyclerView list,
      @NonNull RecyclerView newMessagesList, @NonNull LinearLayout oldMessages,
      @NonNull ProgressBar progressBar, @NonNull ImageView showMoreLessIcon,
      @NonNull TextView viewAllMessages, @NonNull LinearLayout widget) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.innerLayout = innerLayout;
    this.list = list;
    this.newMessagesList = newMessagesList;
    this.oldMessages = oldMessages;
    this.progressBar = progressBar;
    this.showMoreLessIcon = showMoreLessIcon;
    this.viewAllMessages = viewAllMessages;
    this.widget = widget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned root as the layout's own root, so
    // bind receives the expected view type even when the caller wants it attached.
    View root = inflater.inflate(R.layout.fragment_browse_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseMessagesBinding bind(@NonNull View rootView) {
    // Lookups follow the order empty_state, inner_layout, list, new_messages_list, old_messages,
    // progress_bar, show_more_less_icon, view_all_messages, widget; id holds whichever was tried
    // last, so the error names the earliest missing one.
    int id;
    missingId: {
      id = R.id.empty_state;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // list and new_messages_list are distinct ids, so both RecyclerViews must be present even if
      // one is unused at a given moment.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.new_messages_list;
      RecyclerView newMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesList == null) {
        break missingId;
      }

      id = R.id.old_messages;
      LinearLayout oldMessages = ViewBindings.findChildViewById(rootView, id);
      if (oldMessages == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.show_more_less_icon;
      ImageView showMoreLessIcon = ViewBindings.findChildViewById(rootView, id);
      if (showMoreLessIcon == null) {
        break missingId;
      }

      id = R.id.view_all_messages;
      TextView viewAllMessages = ViewBindings.findChildViewById(rootView, id);
      if (viewAllMessages == null) {
        break missingId;
      }

      id = R.id.widget;
      LinearLayout widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }

      // Every lookup above succeeded by this point, so all nine arguments are non-null.
      return new FragmentBrowseMessagesBinding((LinearLayout) rootView, emptyState, innerLayout,
          list, newMessagesList, oldMessages, progressBar, showMoreLessIcon, viewAllMessages,
          widget);
    }
    // Only reached through a break, with id left at the failing lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
