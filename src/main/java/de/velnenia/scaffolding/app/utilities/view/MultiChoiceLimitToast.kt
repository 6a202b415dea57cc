/*
 * Shows a short toast with the selection limit formatted into a string resource, using the context
 * of the dialog it receives.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString

class MultiChoiceLimitToast(private val limit: Int) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Requires an AlertDialog, because any other DialogInterface makes this cast throw
        // ClassCastException.
        Toast.makeText(
            (dialog as AlertDialog).context, getFormattedString(R.string.dialogMultiChoiceLimitReached, limit),
            Toast.LENGTH_SHORT
        ).show()
    }
}
