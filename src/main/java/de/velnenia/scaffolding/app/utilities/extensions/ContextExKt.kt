@file:JvmName("ContextExKt")

package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.services.BleDiscoveryService
import de.velnenia.scaffolding.app.services.BleSmartPSEService
import de.velnenia.scaffolding.app.services.BleTimeTrackingService
import de.velnenia.scaffolding.app.services.BluetoothService
import de.velnenia.scaffolding.app.services.LocationService
import de.velnenia.scaffolding.app.utilities.ToastLongDuration
import de.velnenia.scaffolding.app.utilities.displayToast

import java.io.File

import org.jetbrains.anko.connectivityManager
import org.jetbrains.anko.locationManager

/**
 * Makes a phone call
 *
 * @param phoneNumber Phone number to call
 */

fun Context.call(phoneNumber: String) {
    val callIntent = Intent(Intent.ACTION_DIAL)
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
    // needed. trim() drops surrounding whitespace, which would otherwise end up in the tel: uri.
    callIntent.data = Uri.parse("tel:${phoneNumber.trim()}")
    startActivity(callIntent)

}

/**
 * @param data The new clip to place on the clipboard.
 */
fun Context.copyToClipboard(data: ClipData) {
    // If the service is not a ClipboardManager, this returns silently: nothing is copied and no
    // toast is shown.
    val manager = this.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    manager.setPrimaryClip(data)

    val length = Toast.LENGTH_SHORT
    val text = getString(R.string.copiedToClipboard)
    Toast.makeText(this, text, length).show()
}

/**
 * Creates a chooser intent to select an application to show the given file content.
 */
fun Context.createChooserIntentFor(fileToOpen: File, appChooserText: String): Intent {
    // The authority must match a FileProvider declared for the app. getUriForFile throws
    // IllegalArgumentException for files outside its configured paths.
    val fileUri = FileProvider.getUriForFile(this, "de.beta.veltanex.fileprovider", fileToOpen)
    val mimeType = VeroApp.context.contentResolver.getType(fileUri) ?: "*/*"
    val openFileIntent = Intent(Intent.ACTION_VIEW).apply {
        // Assigning flags replaces any others. The read grant lets the chosen app open the content
        // uri.
        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        setDataAndType(fileUri, mimeType)
    }

    return Intent.createChooser(openFileIntent, appChooserText)
}

fun Context.getColorDrawable(colorRes: Int): ColorDrawable = ColorDrawable(getColorRes(colorRes))

/**
 * Get a color and not to worry about back compatibility with the deprecated method in API 23
 *
 * @param colorResId Color ID from the app
 * @param alpha (Optional) If passed, it will set the transparency of the given color in an integer value between 0 and 255.
 */

fun Context.getColorRes(colorResId: Int, alpha: Int? = null): Int {
    val color = ContextCompat.getColor(this, colorResId)
    // alpha replaces the color's own alpha and must be 0..255, or setAlphaComponent throws. For
    // example, 128 gives about 50% opacity; null keeps the resource's alpha.
    return alpha?.let { ColorUtils.setAlphaComponent(color, it) } ?: color
}

/**
 * Wrapper to get a pendingIntent for the given intent dealing with the different versions of Android
 */
@Suppress("NestedBlockDepth")
fun Context.getPendingIntentForService(intent: Intent): PendingIntent {
    // Request code 0 is shared, so intents that are equal under filterEquals map to one
    // PendingIntent. FLAG_UPDATE_CURRENT then replaces its extras with the newest ones.
    return PendingIntent.getService(
        this,
        0, intent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23. Newer platforms require mutability to be
            // stated explicitly.
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    )
}

fun Context.inflate(layoutId: Int): View {
    val inflater =
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // With no parent, the root's layout_* attributes are not applied.
    return inflater.inflate(layoutId, null)
}

/**
 * @return `true` if the network is connected to `WiFi`, `false` otherwise.
 */
fun Context.isOnWifi(): Boolean {
    val info = this.connectivityManager.activeNetworkInfo
    // Only an active, connected network of type WIFI counts. Mobile or ethernet connections return
    // false.
    return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
}

fun Context.launchInternetIntent(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    // try to start the intent to open the website
    if (intent.resolveActivity(packageManager) == null) {
        // no app to handle the intent to open an url
        // show help message
        displayToast(buildCanNotOpenUrlMessage(this, url), ToastLongDuration(), true)
    } else {
        // Resolving first avoids ActivityNotFoundException when no browser handles the url.
        startActivity(intent)
    }
}

/**
 * Takes the user where the permissions are to check and handle them
 */
fun Context.openAppPermissionSettings() {
    startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:de.beta.veltanex")
        )
    )
}

/**
 * Starts Activity [T] with given [uri] as data
 * and cleans the activity stack
 */
inline fun <reified T> Context.redirectToActivity(uri: Uri? = null) {
    val intent = Intent(this, T::class.java).apply {
        // CLEAR_TASK only works together with NEW_TASK. It empties the existing task, so Back
        // cannot return to earlier screens. NEW_TASK also allows starting from a non-Activity
        // context.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        action = Intent.ACTION_VIEW
        data = uri
    }

    startActivity(intent)
}

/**
 * Send email intent for the given email address
 *
 * It includes a check for the fallback component that is resolved when no real app handles the intent
 */
fun Context.sendEmailTo(to: String) {
    val uri = Uri.parse("mailto: $to")
    val intent = Intent(Intent.ACTION_SENDTO, uri)

    val resolvedActivity = intent.resolveActivity(packageManager)
    // The system can resolve to this fallback component when no real app handles the intent, so it
    // counts as "no email app".
    val orphanApp = ComponentName.unflattenFromString("com.android.fallback/.Fallback")

    if (resolvedActivity == null || resolvedActivity == orphanApp) {
        displayToast(R.string.noEmailApp, ToastLongDuration())
    } else {
        // The catch covers the handler disappearing between the resolve check and the launch.
        try {
            startActivity(Intent.createChooser(intent, getFormattedString(R.string.sendEmail, to)))
        } catch (exc: ActivityNotFoundException) {
            displayToast(R.string.noEmailApp, ToastLongDuration())
        }
    }
}

fun Context.sendLocalBroadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(intent)
}

fun Context.startBeaconDiscoveryService() {
    val serviceBundle = bundleOf()

    Intent(this, BleDiscoveryService::class.java).apply {
        action = "StartService"
        putExtras(serviceBundle)
        // On API 26+ the started service must call startForeground shortly after starting, or the
        // system stops it with an error.
        ContextCompat.startForegroundService(this@startBeaconDiscoveryService, this)
    }
}

/**
 * Starts the given [BluetoothService]
 *
 * @param extras: the service extras to be used for initialization
 */
inline fun <reified S : BluetoothService> Context.startBluetoothService(extras: Bundle = bundleOf()) {
    Intent(this, S::class.java).apply {
        action = "StartService"
        putExtras(extras)
        // The service receives action "StartService"; stopBluetoothService sends "StopService" to
        // the same class.
        ContextCompat.startForegroundService(this@startBluetoothService, this)
    }
}

/**
 * Opens the given geo uri or shows a message if no app can handle it
 */
fun Context.startGeoIntent(uri: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(uri) }

    // try to start the intent to open the geo uri
    if (intent.resolveActivity(packageManager) == null) {
        // no app to handle the intent to open the geo uri
        // show help message
        displayToast(R.string.canNotOpenGeoIntent)
    } else {
        startActivity(intent)
    }
}

fun Context.startLocationService(vehicle: ResourceEntry) {
    val serviceIntent = Intent(this, LocationService::class.java)
    // The service reads the vehicle's kurzname under the key "vehicleTitle".
    serviceIntent.putExtra("vehicleTitle", vehicle.kurzname)
    ContextCompat.startForegroundService(this, serviceIntent)
}

fun FragmentActivity.startSmartPseService(projectId: Long, workingOrderId: Long) {
    val serviceBundle = bundleOf(
        "ProjectId" to projectId,
        "WorkingOrderId" to workingOrderId
    )

    // create a new coroutine on the UI thread
    lifecycleScope.launchWhenStarted {
        Intent(this@startSmartPseService, BleSmartPSEService::class.java).apply {
            action = "StartService"
            putExtras(serviceBundle)
            ContextCompat.startForegroundService(this@startSmartPseService, this)
        }
    }
}

fun Context.startTimeTrackingService(projectId: Long, workingOrderId: Long) {

    val serviceBundle = bundleOf(
        "ProjectId" to projectId,
        "WorkingOrderId" to workingOrderId
    )

    Intent(this, BleTimeTrackingService::class.java).apply {
        action = "StartService"
        putExtras(serviceBundle)
        ContextCompat.startForegroundService(this@startTimeTrackingService, this)
    }
}

/**
 * Apply a tint to every icon in the menu
 */
fun Context.tintMenuIconWhite(menu: Menu) {
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        tintMenuItemIcon(item)
    }
}

private fun buildCanNotOpenUrlMessage(context: Context, url: String) =
    getFormattedStringWithContext(R.string.canNotOpenUrl, context, url)

/**
 * Creates intent with type parameter [T] receiver [Context] as source and [block] with receiving [Intent] for extra actions
 */
inline fun <reified T> Context.createIntent(block: Intent.() -> Unit): Intent {
    val intent = Intent(this, T::class.java)
    intent.block()
    return intent
}

fun Context.getDrawableRes(resId: Int): Drawable? = AppCompatResources.getDrawable(this, resId)

fun Context.hasGpsHardware(): Boolean {
    // allProviders also lists disabled providers, so this checks for the hardware, not whether GPS
    // is switched on.
    return LocationManager.GPS_PROVIDER in this.locationManager.allProviders
}

fun Context.isNetworkAvailable(): Boolean {
    val networkInfo = this.connectivityManager.activeNetworkInfo
    // A non-null network only means one is active; it may not be connected yet.
    return networkInfo != null
}

fun Context.isPhone(): Boolean = !this.isTablet()

fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

fun Context.sendLocalBroadcast(action: String) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
}

fun Context.registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(receiver, filter)
}

inline fun <reified S : BluetoothService> FragmentActivity.stopBluetoothService() {
    // create a new coroutine on the UI thread
    lifecycleScope.launchWhenStarted {
        Intent(this@stopBluetoothService, S::class.java).apply {
            action = "StopService"
            ContextCompat.startForegroundService(this@stopBluetoothService, this)
        }
    }
}

fun Context.stopLocationService() {
    val serviceIntent = Intent(this, LocationService::class.java)
    stopService(serviceIntent)
}

fun Activity?.isNotFinishing(): Boolean = isNotFinishing(this)

val Activity?.isNotFinishing: Boolean
    @JvmName("isNotFinishingValue") get() = isNotFinishing()

/** A receiver that hands each broadcast to [block]. */
fun createBroadcastReceiver(block: (Context, Intent) -> Unit): BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = block(context, intent)
}

/** Delegate form (`by broadcastReceiver { ctx, intent -> }`): the receiver is made on first use. */
fun broadcastReceiver(block: (Context, Intent) -> Unit): Lazy<BroadcastReceiver> = lazy { createBroadcastReceiver(block) }

fun Context.unregisterLocalReceiver(receiver: BroadcastReceiver) {
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(receiver)
}

fun Context.inflate(layoutId: Int, parent: ViewGroup): View {
    val inflater =
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // The parent supplies layout params; attachToRoot false leaves adding the view to the caller.
    return inflater.inflate(layoutId, parent, false)
}

fun Context.copyToClipboard(text: String) {
    // The clip label is empty; only the text is copied.
    val data = ClipData.newPlainText("", text)
    copyToClipboard(data)
}

/**
 * Helper function to apply a tint to the icon of the given [menuItem]
 */
private fun Context.tintMenuItemIcon(menuItem: MenuItem) {
    menuItem.icon?.let { menuIcon ->
        val wrappedDrawable = DrawableCompat.wrap(menuIcon)
        DrawableCompat.setTint(
            wrappedDrawable, ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        menuItem.icon = wrappedDrawable
    }
}

@Suppress("DEPRECATION") // the deprecation is handled in the if statement
fun Context.vibrate(milliseconds: Long) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    // check if the device have a vibrator
    if (vibrator.hasVibrator()) {
        // VibrationEffect exists only from API 26; older devices use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // adjust the duration for the new way to start the vibration
            val vibrationEffect = VibrationEffect.createOneShot(
                milliseconds,
                VibrationEffect.DEFAULT_AMPLITUDE
            )

            vibrator.vibrate(vibrationEffect)
        } else {
            // this is the deprecated function that works with the old APIs
            vibrator.vibrate(milliseconds)
        }
    }
}
