/*
 * Adds a RowView extension that opens a multi-line input dialog prefilled from the row's body and
 * writes the entered text back into the row. The dialog is configured through
 * createInputDialogData and shown with the given context.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.content.Context
import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import de.velnenia.scaffolding.app.utilities.dialogs.MultiLineInputDialog
import de.velnenia.scaffolding.app.utilities.dialogs.show
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.views.RowView

fun RowView.showInputDialog(
    context: Context,
    title: String,
    inputType: Int,
    @StringRes defaultTitleRes: Int = 0,
    limit: Int = 60
) {
    // An explicit title wins; only a blank or null-equivalent title falls back to the string
    // resource.
    val currentTitle = title.orNullIfBlank() ?: defaultTitleRes.getAppString()
    val dialogData = createInputDialogData {
        this.dialogTitle = currentTitle
        // Blank input is turned into null before reaching setTextIfNotNull; the labelled this is
        // needed because inside the builder plain this is the dialog data.
        doneCallback = { input -> this@showInputDialog.setTextIfNotNull(input.orNullIfBlank()) }
        // The placeholder string is handed to getChangedTextOrBlank as the reference text for the
        // body.
        initial = this@showInputDialog.body.getChangedTextOrBlank(R.string.bodyPlaceholder.getAppString())
        this.inputType = inputType
        this.limit = limit
    }
    MultiLineInputDialog(dialogData).show(context)
}
