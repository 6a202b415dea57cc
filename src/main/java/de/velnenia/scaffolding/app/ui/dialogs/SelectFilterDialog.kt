/*
 * Shows a list dialog of strings and passes the choice to selection: the picked text and its
 * position, or null for both when reset is pressed. Building the dialog in init means that
 * constructing the class displays it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_

class SelectFilterDialog(
		list: List<String>,
		titleRes: Int,
		ctx: Context,
		selection: (String?, Int?) -> Unit) {

	init {
		MaterialDialog.Builder(ctx)
				.title(titleRes)
				.items(list)
				.itemsCallback { dialog, view, position, sequence -> onItemSelected(selection, dialog, view, position, sequence) }
				.let { builder ->
					builder.onNegative_(R.string.reset) {
						// Null for both values marks a reset, not a pick.
						selection(null, null)
					}
				}
				.show()
	}

	companion object {
		private fun onItemSelected(selection: (String?, Int?) -> Unit, dialog: MaterialDialog, view: View, i: Int, sequence: CharSequence) {
			selection(sequence.toString(), i)
		}
	}
}
