/*
 * Shows Material snackbars from fragments, activities or a given view, with text from a string
 * resource, a plain string, a formatted resource or an exception. Fragment calls go to the hosting
 * activity, and activity calls anchor the bar on android.R.id.content; the Duration choice is
 * mapped to the library's length constants. The OnUi variants move to the UI thread first.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.BaseTransientBottomBar.LENGTH_LONG
import com.google.android.material.snackbar.BaseTransientBottomBar.LENGTH_SHORT
import com.google.android.material.snackbar.Snackbar

fun Fragment.showSnackbar(@StringRes msgId: Int) {
    // requireActivity throws IllegalStateException when the fragment is not attached to an
    // activity.
    requireActivity().showSnackbar(msgId)
}

fun Fragment.showSnackbar(msg: String) {
    requireActivity().showSnackbar(msg)
}

fun Fragment.showSnackbar(text: String, duration: Duration = Duration.Short) {
    return requireActivity().showSnackbar(text, duration)
}

fun Fragment.showSnackbar(exception: Exception, duration: Duration = Duration.Short) {
    // Falls back to toString when the exception carries no localized message.
    return requireActivity().showSnackbar(exception.localizedMessage
            ?: exception.toString(), duration)
}

fun Activity.showSnackbar(@StringRes msgId: Int, duration: Duration = Duration.Short) {
    val rootView = findViewById<View>(android.R.id.content)
    // Short, Long and Indefinite map one to one onto the library's three lengths.
    val snackbarDuration = when (duration) {
        Duration.Short -> LENGTH_SHORT
        Duration.Long -> LENGTH_LONG
        Duration.Indefinite -> BaseTransientBottomBar.LENGTH_INDEFINITE
    }
    val snackbar = Snackbar.make(rootView, msgId, snackbarDuration)
    snackbar.show()
}

fun Activity.showSnackbar(text: String, duration: Duration = Duration.Short) {
    val rootView = findViewById<View>(android.R.id.content)
    val snackbarDuration = when (duration) {
        Duration.Short -> LENGTH_SHORT
        Duration.Long -> LENGTH_LONG
        Duration.Indefinite -> BaseTransientBottomBar.LENGTH_INDEFINITE
    }
    val snackbar = Snackbar.make(rootView, text, snackbarDuration)
    snackbar.show()
}

/**
 * Shows a snackbar with extended capabilities for text formatting
 */
fun Activity.showSnackbar(@StringRes resId: Int, args: Array<out Any>, duration: Duration = Duration.Long) {
    // Formats the resource with args spread as varargs, e.g. a "%1$s saved" resource with
    // arrayOf("Box") shows "Box saved"; the default here is a long bar.
    showSnackbar(getString(resId, *args), duration)
}

fun showSnackbar(text: String, view: View, duration: Duration = Duration.Short) {
    // Anything other than Short, including Indefinite, becomes LENGTH_LONG here.
    Snackbar.make(view, text, if (duration == Duration.Short) LENGTH_SHORT else LENGTH_LONG).show()
}

fun showSnackbar(@StringRes msgId: Int, view: View, duration: Duration = Duration.Short) {
    Snackbar.make(view, msgId, if (duration == Duration.Short) LENGTH_SHORT else LENGTH_LONG).show()
}

fun Activity.createSnackbar(@StringRes resId: Int, duration: Duration = Duration.Short): Snackbar {
    val rootView = findViewById<View>(android.R.id.content)
    val snackbarDuration = when (duration) {
        Duration.Short -> LENGTH_SHORT
        Duration.Long -> LENGTH_LONG
        Duration.Indefinite -> BaseTransientBottomBar.LENGTH_INDEFINITE
    }
    // Returns the already shown bar so the caller can change or dismiss it.
    return Snackbar.make(rootView, resId, snackbarDuration).apply { show() }
}

/**
 * Show Snackbars on UI threads
 */
fun Activity.showSnackbarOnUi(@StringRes msgId: Int, duration: Duration = Duration.Short) {
    // runOnUiThread runs the block at once when already on the UI thread, otherwise posts it
    // there.
    runOnUiThread {
        showSnackbar(msgId, duration)
    }
}

fun Activity.showSnackbarOnUi(text: String, duration: Duration = Duration.Short) {
    runOnUiThread {
        showSnackbar(text, duration)
    }
}
