package dk.taltatix.beboerapp.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Callable as activity.hideKeyboard() and as hideKeyboard(activity) inside an activity. Without a
 * focused view a new view supplies the window token.
 */
fun Activity.hideKeyboard(activity: Activity = this) {
    val view = activity.currentFocus ?: View(activity)
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

// Opens the uri in the app that handles it, usually the browser
fun openUrl(context: Context, uri: Uri) {
    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
}
