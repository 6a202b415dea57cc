/*
 * Applies a project picked from a filterable dialog list. It makes that project the one being
 * edited, refreshes the form from it and then closes the dialog.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter

suspend fun selectProjectFromDialog(
	ui: EditProjectUI,
	content: FilterableTextAdapter.Content<ProjectEntry>,
	dialog: MaterialDialog
) {
	val project = content.item

	ui.project = project
	ui.updateUI()

	dialog.dismiss()
}
