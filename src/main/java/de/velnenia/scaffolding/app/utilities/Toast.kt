/*
 * Shows toasts from contexts, activities and fragments, either as plain text or as a centered
 * custom layout with an icon and text. The public overloads resolve string resources and then pass
 * into private builders that end in applyDuration, which sets the duration and shows the toast. A
 * ToastMillisDuration instead shows a short toast again and again until the time has passed. With
 * onUiThread set, the work is posted through Anko's runOnUiThread, and the icon variants then
 * return null instead of the toast.
 */
package de.velnenia.scaffolding.app.utilities

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.R
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast

private fun <T : Context> showToast(
    context: T,
    text: String, duration: ToastDuration
) {
    // LENGTH_LONG is only a starting value, because applyDuration overwrites the duration before
    // the toast is shown.
    val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
    applyDuration(toast, duration)
}
fun <T : Context> T.displayToast(
    text: String, duration: ToastDuration = ToastLongDuration(),
    onUiThread: Boolean = false
) =
    if (onUiThread) runOnUiThread {
        // Either branch gives Unit, so the caller gets no toast back.
        showToast(this, text, duration)
    } else showToast(this, text, duration)


fun <T : Context> T.displayToast(
    @StringRes text: Int, duration: ToastDuration = ToastLongDuration(),
    onUiThread: Boolean = false
) = displayToast(getString(text), duration, onUiThread)


fun Activity.displayErrorIconToast(
    text: String, duration: ToastDuration = ToastLongDuration(),
    onUiThread: Boolean = false
) {
    // Error toasts are icon toasts with the alert_white drawable.
    displayIconToast(text, R.drawable.alert_white, duration, onUiThread)
}

private fun createToast(activity: Activity, text: String, @DrawableRes icon: Int): Toast {
    val toast = Toast(activity)
    // Zero offsets keep the toast exactly centered instead of at its default position.
    toast.setGravity(Gravity.CENTER, 0, 0)
    val toastView = createToastView(activity, icon, text)
    toast.view = toastView
    return toast
}

private fun createToastView(activity: Activity, @DrawableRes icon: Int, text: String): View {
    // The layout must contain an ImageView with id image and a TextView with id text, otherwise
    // the casts below throw.
    val toastView: View = activity.layoutInflater.inflate(R.layout.toast, null)
    val image = toastView.findViewById<View>(R.id.image) as ImageView
    image.setImageResource(icon)
    val textView = toastView.findViewById<View>(R.id.text) as TextView
    textView.text = text
    return toastView
}

/**
 * Returns the same toast, so makeIconToast can hand it back to displayIconToast.
 */
private fun applyDuration(toast: Toast, duration: ToastDuration): Toast {
    when (duration) {
        is ToastMillisDuration -> showForMillis(toast, duration.millis)
        is ToastShortDuration -> {
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
        }
        is ToastLongDuration -> {
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }
    }
    return toast
}

// Shows the short toast again and again until the requested time has passed.
private fun showForMillis(toast: Toast, millis: Long) {
    toast.duration = Toast.LENGTH_SHORT
    // For millis 4000, the remaining time goes about 4000, 2250, 500 and then -1250, so the toast
    // is shown three times, and millis 0 still shows it once.
    toast.asyn {
        val toastDuration: Long = 1750
        var remainingDuration = millis
        // An interrupt ends the loop quietly and leaves no error.
        try {
            while (remainingDuration >= 0) {
                val start = System.currentTimeMillis()
                toast.show()
                Thread.sleep(toastDuration)
                // The measured elapsed time is subtracted rather than a fixed 1750, so delays in
                // show or sleep count against the total.
                remainingDuration -= System.currentTimeMillis() - start
            }
        } catch (e: InterruptedException) {
        }
    }
}

fun Activity.displayIconToast(
    text: String, @DrawableRes icon: Int,
    duration: ToastDuration = ToastLongDuration(), onUiThread: Boolean = false
): Toast? {
    // The toast is built inside the posted block, so nothing can be returned and the function
    // falls through to null.
    if (onUiThread) runOnUiThread {
        makeIconToastOnUi(
            this, text, icon, duration
        )
    }
    else return makeIconToast(this, text, icon, duration)
    return null
}

fun Activity.displayErrorIconToast(
    @StringRes textRes: Int, duration: ToastDuration = ToastLongDuration(),
    onUiThread: Boolean = false
) =
    displayErrorIconToast(getString(textRes), duration, onUiThread)


fun Activity.displayIconToast(
    @StringRes textRes: Int, @DrawableRes icon: Int,
    duration: ToastDuration = ToastLongDuration(), onUiThread: Boolean = false
) = displayIconToast(getString(textRes), icon, duration, onUiThread)

private fun makeIconToast(
    activity: Activity, text: String,
    @DrawableRes icon: Int, duration: ToastDuration
) = applyDuration(createToast(activity, text, icon), duration)

private fun makeIconToastOnUi(
    activity: Activity, text: String,
    @DrawableRes icon: Int, duration: ToastDuration
) {
    makeIconToast(activity, text, icon, duration)
}


/**
 * requireActivity throws when the fragment is not attached, and a host that is not an
 * AppCompatActivity shows nothing.
 */
fun Fragment.toast(message: String) {
    (requireActivity() as? AppCompatActivity)?.toast(message)
}

fun Fragment.toast(@StringRes messageRes: Int) {
    (requireActivity() as? AppCompatActivity)?.toast(messageRes)
}

fun Activity.displaySuccessToast(@StringRes textRes: Int) {
    // Success toasts use the check icon with the short duration, and this one is shown on the
    // calling thread.
    displayIconToast(textRes, R.drawable.check, ToastShortDuration(), false)
}

fun Activity.displaySuccessToastOnUi(@StringRes textRes: Int) {
    // Same as displaySuccessToast, but the toast is posted to the UI thread and the null result is
    // dropped.
    displayIconToast(textRes, R.drawable.check, ToastShortDuration(), true)
}
