/*
 * Shows a confirmation dialog with the given title and a fixed content text. The positive button,
 * whose label and optional color can be overridden, runs onPositive, and the cancel button runs
 * onNegative. It is built with the MaterialDialog builder and shown at once.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_

object ConfirmationDialog {
    fun show(
        ctx: Context,
        @StringRes
        titleRes: Int,
        @StringRes
        positiveRes: Int = R.string.confirmationDialogPositive,
        @ColorInt
        positiveColor: Int? = null,
        onNegative: () -> Unit = {},
        onPositive: () -> Unit) {
        MaterialDialog.Builder(ctx)
                .title(titleRes)
                .content(R.string.confirmationDialogContent)
                .onPositive_(positiveRes) {
                    onPositive()
                }
                .apply {
                    // The positive button is recolored only when a color is passed; otherwise the
                    // builder's default stays.
                    positiveColor?.let { positiveColorRes(it) }
                }
                .onNegative_(R.string.cancel) {
                    onNegative()
                }
                .show()
    }
}
