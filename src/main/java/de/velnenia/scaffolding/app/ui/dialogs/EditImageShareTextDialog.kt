package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.shareImage
import java.io.File

/**
 * Lets the user edit the text that goes with a shared image, then hands both to another app. The
 * dialog is shown as soon as this class is constructed.
 */
class EditImageShareTextDialog(file: File, text: String, ctx: Context) {

    init {
        MaterialDialog.Builder(ctx)
            .title(R.string.imageShareDialogTitle)
            .input(null, text, true) { _, input -> ctx.shareImage(file, input.toString().trim()) }
            .positiveText(R.string.share)
            .negativeText(R.string.cancel)
            .show()
    }
}
