/*
 * Lets the user choose which task contents, name and title, are shown, using two switches in a
 * dialog that is built and shown on construction. The switches start from the stored
 * taskContentOrder, and each toggle re-evaluates the OK button, which is disabled with a hint
 * label when the check below fails. Pressing OK writes the chosen contents back to Prefs.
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
import de.velnenia.scaffolding.app.prefs.TaskContent
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.plus
import de.velnenia.scaffolding.app.utilities.view.dialogSwitch
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

class ChangeTaskContentOrderDialog(context: Context) {

	private lateinit var task: SwitchCompat
	private lateinit var taskDesc: SwitchCompat
	/**
	 * Set by attachPositiveButton right after build, so it is assigned before the user can toggle
	 * a switch and call updatePositiveButton.
	 */
	private lateinit var positiveButton: MDButton

	init {
		MaterialDialog.Builder(context)
				.title(R.string.changeTaskContentOrder)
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
		val taskContentOrder = Prefs.taskContentOrder
		dialogSwitch(R.string.taskName, TaskContent.TaskName in taskContentOrder) { updatePositiveButton() }
				.run { task = this }
		dialogSwitch(R.string.taskTitle, TaskContent.TaskTitle in taskContentOrder) { updatePositiveButton() }
				.run { taskDesc = this }
	}

	private fun saveOrder() {
		// The saved order is always TaskName before TaskTitle, whatever order was stored before.
		Prefs.taskContentOrder = ArrayList<TaskContent>().apply {
			if (task.isChecked) add(TaskContent.TaskName)
			if (taskDesc.isChecked) add(TaskContent.TaskTitle)
		}
	}

	private fun updatePositiveButton() {
		// Combines the two Booleans with the imported plus extension; a result below 1 disables OK
		// so the dialog cannot save.
		if (task.isChecked + taskDesc.isChecked < 1) {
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
