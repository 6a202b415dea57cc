/*
 * Shows a titled dialog whose custom layout, dialog_share_text, displays an explanatory body and
 * the text to share. The positive Share button sends that text as plain text through ACTION_SEND,
 * and the negative button only cancels.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_

class ShareTextDialog(ctx: Context, title: String, body: String, textToShare: String) {

    init {
        MaterialDialog.Builder(ctx)
                .title(title)
                .customView(R.layout.dialog_share_text, false)
                .onPositive_(R.string.share) {
                    ctx.startActivity(Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, textToShare)
                        type = "text/plain"
                    })
                }
                .negativeText(R.string.cancel)
                .build()
                .fillAndShow(body, textToShare)
    }

    /**
     * Fills the layout only after build(), because customView exists only then. The ids body and
     * shareText must exist in dialog_share_text, or setting text fails.
     */
    private fun MaterialDialog.fillAndShow(body: String, textToShare: String) {
        val view = customView!!
        view.findViewById<TextView>(R.id.body).text = body
        view.findViewById<TextView>(R.id.shareText).text = textToShare
        show()
    }

}
