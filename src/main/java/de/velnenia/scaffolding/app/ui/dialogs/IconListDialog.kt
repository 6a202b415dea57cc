/*
 * Builds a scrollable list of icon rows and shows it in a dialog with a cancel button; tapping a
 * row runs that row's callback with the dialog. The content is built before the dialog exists, so
 * rows reach it through a lambda that reads a delegate filled in onShow.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.iconRowLeft
import kotlin.properties.Delegates
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

//////////////////////////////////////////////////////////////////////////////////////////////////
// Helper for dialog with list of items with icons
//////////////////////////////////////////////////////////////////////////////////////////////////

fun showIconListDialog(title: String, rows: List<IconRow>, ctx: Context, textColor: Color = Color.Secondary) {
    // Reading this before onShow assigns it throws IllegalStateException.
    var dialog: DialogInterface by Delegates.notNull()
    val content = createCustomView(ctx, rows, textColor){ dialog }

    Dialog.show(ctx) {
        this.title     = title
        view           = content
        negativeAction = Dialog.ButtonAction.cancel()
        onShow         = { dialog = it }
    }
}

/**
 * Rows appear top to bottom in list order; an empty list gives an empty scroll view.
 */
private fun createCustomView(context: Context, rows: List<IconRow>, color: Color, dialog: () -> DialogInterface): ViewGroup {
    return context.scrollView {
        verticalLayout {
            rows.forEach { row ->
                iconRowLeft(text = row.text, color = color, imageRes = row.iconRes, tintRes = row.iconTint) {
                    // dialog() is evaluated at tap time, after onShow has set it.
                    row.callback(dialog())
                }
            }
        }
    }
}
