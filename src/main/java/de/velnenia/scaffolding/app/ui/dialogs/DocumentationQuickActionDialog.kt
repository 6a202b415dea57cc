package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Lists the rows a documentation row shows inside its context menu; picking one hands it on as if
 * it had been tapped.
 */
object DocumentationQuickActionDialog {

    fun show(ctx: Context, rows: List<BaseRowData<*>>, onSelected: (BaseRowData<*>) -> Unit) {
        MaterialDialog.Builder(ctx)
            .title(R.string.selectAnAction)
            .items(rows.map { it.getSubject() })
            .itemsCallback { dialog, _, position, _ ->
                dialog.dismiss()
                onSelected(rows[position])
            }
            .negativeText(R.string.cancel)
            .show()
    }
}
