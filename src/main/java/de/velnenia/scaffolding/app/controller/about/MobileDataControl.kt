package de.velnenia.scaffolding.app.controller.about

import android.content.Context
import android.content.Intent
import android.provider.Settings

object MobileDataControl {
    fun clicked(context: Context) {
        // Opens the system screen with the mobile network and data settings.
        val mobileDataIntent = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
        context.startActivity(mobileDataIntent)
    }
}
