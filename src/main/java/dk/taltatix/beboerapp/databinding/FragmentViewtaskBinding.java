/*
 * Binds the fragment_viewtask layout, whose root is itself a ScrollView holding title, status and
 * description texts, a comments list layout with its heading, a comment input field, a send button
 * and a progress bar. inflate builds the tree and defers to bind, which checks the eight children
 * in alphabetical id order. bind stops at the first absent child and reports it through its
 * resource name. Because the root type is ScrollView, getRoot returns that type and bind casts to
 * it.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.taltatix.beboerapp.R;

public final class FragmentViewtaskBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText commentField;

  @NonNull
  public final LinearLayout commentsLayout;

  @NonNull
  public final TextView commentsTitle;

  @NonNull
  public final TextView description;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button sendCommentButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  /**
   * Private and called only from bind, once all eight views are resolved, so every field of a
   * binding is non-null.
   */
  private FragmentViewtaskBinding(@NonNull ScrollView rootView,
      @NonNull EditText commentField,
      @NonNull LinearLayout commentsLayout,
      @NonNull TextView commentsTitle,
      @NonNull TextView description,
      @NonNull ProgressBar progress,
      @NonNull Button sendCommentButton,
      @NonNull TextView status,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.commentField = commentField;
    this.commentsLayout = commentsLayout;
    this.commentsTitle = commentsTitle;
    this.description = description;
    this.progress = progress;
    this.sendCommentButton = sendCommentButton;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The covariant return gives callers the ScrollView type without a cast, while ViewBinding
    // still sees a plain View.
    return rootView;
  }

  @NonNull
  public static FragmentViewtaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewtaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the tree is never attached twice. The flag
    // is honoured by the addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_viewtask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewtaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment_field;
      // EditText is looked up through the generic helper, so a view with this id of another type
      // throws ClassCastException at this assignment.
      EditText commentField = ViewBindings.findChildViewById(rootView, id);
      if (commentField == null) {
        break missingId;
      }

      id = R.id.comments_layout;
      LinearLayout commentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentsLayout == null) {
        break missingId;
      }

      id = R.id.comments_title;
      TextView commentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentsTitle == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.send_comment_button;
      Button sendCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCommentButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ScrollView comes after all checks. A different root type fails here rather
      // than on the missing-id path.
      return new FragmentViewtaskBinding((ScrollView) rootView, commentField, commentsLayout,
          commentsTitle, description, progress, sendCommentButton, status, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
