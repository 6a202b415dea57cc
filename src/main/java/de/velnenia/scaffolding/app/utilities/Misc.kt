/*
 * Context helpers for reading manifest metadata, opening a map for an address, and checking email
 * syntax.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.getGeoUri

/**
 * Returns the empty string when the application's metadata bundle has no entry for key.
 */
private fun Context.readMetaData(key: String): String {
    return packageManager.getApplicationInfo(
        packageName,
        PackageManager.GET_META_DATA
    ).metaData.getString(key, "")
}

fun Context.startGeoIntent(
    address: String = "",
    postalCode: String = "",
    city: String = ""
) {
    val mapIntent = Intent(Intent.ACTION_VIEW)
    mapIntent.data = Uri.parse(
        getGeoUri(address, postalCode, city)
    )

    // Without an app that handles the geo URI, startActivity throws, and a long toast is shown
    // instead.
    try {
        this.startActivity(mapIntent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(
            this,
            R.string.noGeoIntentProvider,
            Toast.LENGTH_LONG
        ).show()
    }
}

fun Context.getGoogleMapsApiKey(): String = readMetaData("com.google.android.geo.API_KEY")

fun isValidEmail(target: CharSequence): Boolean {
    // Empty input short-circuits to false; otherwise the whole sequence must match the platform
    // email pattern.
    return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target)
        .matches()
}
