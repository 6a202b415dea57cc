/*
 * Shows a dialog that offers the web portal login address, built from Prefs.externalUrl, the
 * device language and Prefs.principal. The constructor builds an Anko view holding the address
 * text and two tagged icon rows, hands it to a MaterialDialog, wires the rows by tag, and only
 * then shows the dialog. Tapping the address opens it with ACTION_VIEW, the "share" row sends it
 * as plain text, and the "clipboard" row copies it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.deviceLanguage
import de.velnenia.scaffolding.app.utilities.extensions.copyToClipboard
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.iconRowLeft
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

class SharePortalLinkDialog(ctx: Context) {

    companion object {
        /**
         * Public read-only access to webPortalUrl, so code outside the dialog gets the same
         * freshly built string.
         */
        val WEB_PORTAL_URL: String
            get() = webPortalUrl

        /**
         * Built on each read, so it follows the current Prefs and device language.
         */
        private val webPortalUrl: String
            get() = "${Prefs.externalUrl}${deviceLanguage()}/login/${Prefs.principal}"
    }

    /**
     * The custom view must be attached by build() before setupButtons looks rows up in customView,
     * and show() comes last so the listeners are in place before the user can tap.
     */
    init {
        MaterialDialog.Builder(ctx)
            .title(R.string.sendPortalLink)
            .customView(buildView(ctx), false)
            .build()
            .setupButtons(ctx)
            .show()
    }

    /**
     * Finds the rows by the tags given to iconRowLeft in buildView; if either string stops
     * matching, findViewWithTag returns null and the !! throws. Returns the dialog so the call
     * chains into show().
     */
    private fun MaterialDialog.setupButtons(ctx: Context): MaterialDialog {
        val view = customView!!
        view.findViewWithTag<View>("share")!!.setOnClickListener {
            ctx.startActivity(Intent().apply {
                action = Intent.ACTION_SEND
                // The address is rebuilt at click time, not taken from when the dialog opened.
                putExtra(Intent.EXTRA_TEXT, webPortalUrl)
                type = "text/plain"
            })
        }
        view.findViewWithTag<View>("clipboard")!!.setOnClickListener {
            ctx.copyToClipboard(webPortalUrl)
        }
        return this
    }

    private fun buildView(ctx: Context): View {
        return ctx.UI {
            verticalLayout {
                verticalLayout {
                    bodyRegular(Color.Secondary) {
                        // Set once while building, so the shown text can lag behind Prefs changes
                        // made while the dialog is open, whereas share and copy read the current
                        // value.
                        text = WEB_PORTAL_URL
                        gravity = Gravity.CENTER_VERTICAL
                    }.lparams(matchParent, dip(64)) {
                        horizontalMargin = dip(24)
                    }
                    // Tapping the address block hands the address to whatever app handles
                    // ACTION_VIEW for that URI.
                    makeClickableWithRipple {
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PORTAL_URL)))
                    }
                }.lparams {
                    bottomMargin = dip(16)
                }

                iconRowLeft(R.string.share, imageRes = R.drawable.share_variant, tintRes = R.color.accent, tag = "share")
                iconRowLeft(R.string.copy, imageRes = R.drawable.content_copy, tintRes = R.color.accent, tag = "clipboard")
            }
        }.view
    }

}
