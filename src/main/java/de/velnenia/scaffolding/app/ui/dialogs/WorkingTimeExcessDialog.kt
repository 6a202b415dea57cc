/*
 * Shows a two-button dialog as soon as it is constructed. The title comes from the item, and the
 * body is built from bodyRes with the item's date converted as DisplayOption.ReportDay.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.negativeText_
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.showSafe

class WorkingTimeExcessDialog(val act: Activity, val item: DialogItem) {
    init {
        // The dialog cannot be cancelled, so the user must pick a button. onContinue is nullable,
        // so the continue button may run nothing, while the start-new button always calls
        // onStartNew.
        MaterialDialog.Builder(act)
                .title(item.titleRes)
                .content(item.bodyRes.s(act, item.date.convert(DisplayOption.ReportDay)))
                .cancelable(false)
                .negativeText_(item.continueTextRes)
                .positiveText(item.startNewTextRes)
                .onNegative_ { item.onContinue?.invoke() }
                .onPositive_ { item.onStartNew() }
                .showSafe()
    }
}
