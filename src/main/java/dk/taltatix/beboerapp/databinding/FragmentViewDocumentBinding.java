/*
 * Binds the fragment_view_document layout, whose FrameLayout root holds a web view, an empty-state
 * text, a PDF view from the barteksc pdfviewer library and a content-loading progress bar. inflate
 * creates the tree and bind resolves the four children in order, failing on the first one absent.
 * A binding therefore exists only when all four were found.
 */
package dk.taltatix.beboerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;

import dk.taltatix.beboerapp.R;

public final class FragmentViewDocumentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView economyContent;

  @NonNull
  public final TextView empty;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ContentLoadingProgressBar progress;

  private FragmentViewDocumentBinding(@NonNull FrameLayout rootView,
      @NonNull WebView economyContent, @NonNull TextView empty, @NonNull PDFView pdfView,
      @NonNull ContentLoadingProgressBar progress) {
    this.rootView = rootView;
    this.economyContent = economyContent;
    this.empty = empty;
    this.pdfView = pdfView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_view_document, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly. The inflate call above never attaches, so the view is never added twice.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.economy_content;
      WebView economyContent = ViewBindings.findChildViewById(rootView, id);
      if (economyContent == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.pdf_view;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root cast comes last, after every child lookup has succeeded. A root that is not a
      // FrameLayout raises ClassCastException instead of the missing-id error.
      return new FragmentViewDocumentBinding((FrameLayout) rootView, economyContent, empty, pdfView,
          progress);
    }
    // This line is reached only through a break, with id naming the first child found absent. For
    // example, pdf_view missing while economy_content and empty exist leaves id as R.id.pdf_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
