/*
 * Binds every row as a project bookable without booking or employee data, and forwards a click on
 * a row to the onClick callback with that row's project.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable

class BasicProjectAdapter(val onClick: (ProjectEntry) -> Unit) : BaseProjectAdapter() {
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val project = wrappedProjects[position].project

		val vh = holder as BookableVH
		vh.bindItem(
			ProjectBookable(project),
			null,
			null,
			wrappedProjects = wrappedProjects,
		)
		// The request is built from the project id converted to Int, with null as its second
		// value.
		vh.setOnClickListener(ProjectWo(project.id.toInt(), null), null, { onClick(project) })
	}
}
