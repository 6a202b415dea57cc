/*
 * Opens the system battery usage summary screen when clicked, using the caller's context to start
 * it.
 */
package de.velnenia.scaffolding.app.controller.about

import android.content.Context
import android.content.Intent

object BatterySettingsControl {
    fun clicked(context: Context) {
        val batteryOptIntent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
        context.startActivity(batteryOptIntent)
    }
}
