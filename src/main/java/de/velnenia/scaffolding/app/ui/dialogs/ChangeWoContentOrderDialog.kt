/*
 * Shows a dialog with one switch per row content, each pre-checked if the stored order contains
 * it, and on OK writes the checked contents back to Prefs. The dialog is built and shown from the
 * constructor. Switches are added in the same order as contents, so index i of both lists refers
 * to the same entry. The positive button is captured after build so that toggling a switch can
 * disable it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.afollestad.materialdialogs.internal.MDButton
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.view.dialogSwitch
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

/**
 * Lets the user choose which contents a working order row shows.
 */
class ChangeWoContentOrderDialog(context: Context) {

	/**
	 * Fixed order of the offered contents; it also decides the saved order, e.g. checking Address
	 * and CustomerName saves [CustomerName, Address].
	 */
	private val contents = listOf(
			WorkingOrderContent.CustomerName to R.string.customerName,
			WorkingOrderContent.ProjectNameWithId to R.string.projectName,
			WorkingOrderContent.Address to R.string.address,
			WorkingOrderContent.TaskName to R.string.task,
			WorkingOrderContent.TaskDescription to R.string.description
	)
	private val switches = mutableListOf<SwitchCompat>()
	/**
	 * Set by attachPositiveButton after build; read by updatePositiveButton.
	 */
	private lateinit var positiveButton: MDButton

	init {
		MaterialDialog.Builder(context)
				.title(R.string.changeWorkingOrderOrder)
				.positiveText(android.R.string.ok)
				.negativeText(android.R.string.cancel)
				.customView(createView(context), false)
				.stackingBehavior(StackingBehavior.ALWAYS)
				.onPositive_ { saveOrder() }
				.build()
				.attachPositiveButton()
				.show()
	}

	private fun createView(context: Context) = context.verticalLayout {
		val contentOrder = Prefs.workingOrderContentOrder
		contents.forEach { (content, label) ->
			switches += dialogSwitch(label, content in contentOrder) { updatePositiveButton() }
		}
	}

	private fun saveOrder() {
		// The chosen contents are saved in the order of the switches.
		Prefs.workingOrderContentOrder = contents.filterIndexed { index, _ -> switches[index].isChecked }.map { it.first }
	}

	private fun updatePositiveButton() {
		// With nothing checked the dialog cannot be confirmed: the button is disabled and its text
		// asks for more.
		if (switches.none { it.isChecked }) {
			positiveButton.isEnabled = false
			positiveButton.textResource = R.string.chooseMoreForAppearance
		} else {
			positiveButton.isEnabled = true
			positiveButton.textResource = R.string.mdtp_ok
		}
	}

	private fun MaterialDialog.attachPositiveButton() = apply {
		getActionButton(DialogAction.POSITIVE).run { positiveButton = this }
	}
}
