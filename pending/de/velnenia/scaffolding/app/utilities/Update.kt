package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent
import android.net.Uri

class Update {
    companion object {
        /**
         * Opens the store app through the market scheme when the Play Store is available,
         * otherwise the web page.
         */
        fun getToPlayStoreIntent(ctx: Context): Intent {
            val uri: Uri = if (ctx.isGooglePlayStoreAvailable())
                Uri.parse("market://details?id=com.example.app")
            else
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
            return Intent(Intent.ACTION_VIEW, uri)
        }
    }
}
