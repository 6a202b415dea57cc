/*
 * Shows a confirmation dialog about unsaved changes; the caller's callback is attached to the
 * positive button through onPositive_, while the cancel button has no handler of its own.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_

object UnsavedChangesDialog {
    fun show(ctx: Context, onPositive: () -> Unit) {
        MaterialDialog
            .Builder(ctx)
            .title(R.string.unsavedChangesDialogTitle)
            .content(R.string.unsavedChangesDialogContent)
            .onPositive_(R.string.unsavedChangesDialogPositive) { onPositive() }
            .negativeText(R.string.cancel)
            .show()
    }
}
