package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.databinding:viewbinding (no version of it is served by the registry): the one
 * interface that hand-written binding classes implement.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
