/*
 * Context extensions for showing a custom long toast, getting a LayoutInflater and checking a
 * permission. The toast inflates its own layout, fills the title and message from string resources
 * and shows itself before it is returned.
 */
package app.util.ext

import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import app.ar.measure.LayoutIds
import app.ar.measure.ViewIds
import kotlin.math.roundToInt

fun Context.showCustomToast(@StringRes titleRes: Int, @StringRes messageRes: Int): Toast {
    val toastView = layoutInflater.inflate(LayoutIds.toast, null)
    toastView.findViewById<TextView>(ViewIds.title).setText(titleRes)
    toastView.findViewById<TextView>(ViewIds.message).setText(messageRes)
    // This converts 200 dp to pixels for the toast's vertical offset from center. For example, at
    // density 2.0 it gives 400 px.
    val height = (200 * resources.displayMetrics.density).roundToInt()

    return Toast(this).also {
        it.setGravity(Gravity.CENTER_VERTICAL, 0, height)
        it.duration = Toast.LENGTH_LONG
        it.view = toastView
        it.show()
    }
}

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * checkCallingOrSelfPermission also counts a permission held by the calling process, not only by
 * this app.
 */
fun Context.hasPermission(perm: String) = checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED
