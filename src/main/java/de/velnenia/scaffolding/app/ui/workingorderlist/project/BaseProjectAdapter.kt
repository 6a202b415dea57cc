/*
 * Shows projects in a RecyclerView, keeping each one in a wrapper inside one private list that
 * item count, ids, view types and binding all read. Top-level projects get a plain BookableVH and
 * sub-projects get SubProjectVH, which indents its row by how many of the project's ancestors
 * appear in the same list. Binding is left empty here, so a subclass must override
 * onBindViewHolder. The list is replaced through setProjects or setWrappers and shrunk through
 * removeFromList.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import android.location.Location
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.workingorderfilter.ParsedLogic
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.multiselect.MultiSelectController
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.BookedWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableVH
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ListItemBookableBinding

import org.jetbrains.anko.leftPadding

abstract class BaseProjectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	protected companion object {
		const val ITEM_PROJECT = 1
		const val ITEM_SUB_PROJECT = 2
	}

	/**
	 * Backing store for every adapter callback; a position in this list is the adapter position.
	 */
	private val projectWrappers = mutableListOf<ProjectEntryWrapper>()

	/**
	 * Returns the live list itself, not a copy, so callers see later replacements and removals.
	 */
	val wrappedProjects: List<ProjectEntryWrapper>
		get() = projectWrappers

	init {
		// Stable ids come from getItemId, so project ids must be distinct within the list.
		setHasStableIds(true)
	}

	/**
	 * Row holder for sub-projects: on top of the shared indicator and selection binding, it
	 * indents the row by depth and applies fixed text appearances.
	 */
	class SubProjectVH(val binding: ListItemBookableBinding) : BookableVH(binding) {

		private fun bindRow(
			view: ViewGroup,
			textCaption: TextView,
			text2: TextView,
			project: ProjectEntry,
			wrappers: List<ProjectEntryWrapper>,
			caption: String?,
		) {
			// caption
			setCaption(textCaption, caption)

			// indentation
			applyIndentation(view, project, wrappers)

			// main name
			setName(text2, project.name)

			// styles
			applyTextStyles(text2, textCaption)
		}

		override fun bindItem(
			entity: BookableEntity,
			booked: BookedWrapper?,
			employee: EmployeeEntry?,
			location: Location?,
			distance: Boolean?,
			colorIndicatorPairs: Map<WOColorIndicatorEntry, List<ParsedLogic>>?,
			activeRequest: ProjectWo?,
			multiSelectController: MultiSelectController<BookableEntity>?,
			wrappedProjects: List<ProjectEntryWrapper>,
			scaffold: ScaffoldEntry?,
			caption: String?,
		) {
			val view = binding.relativeLayout
			val textCaption = binding.textCaption
			val text2 = binding.text2

			// The cast assumes the entity is a ProjectBookable; any other BookableEntity throws
			// here.
			bindRow(view, textCaption, text2, (entity as ProjectBookable).project, wrappedProjects, caption)
			bindColorIndicator(entity, colorIndicatorPairs)
			bindIndicators(entity, booked, employee)
			bindSelectionColor(entity, activeRequest, multiSelectController)
		}

		private fun applyIndentation(
			view: ViewGroup,
			project: ProjectEntry,
			wrappers: List<ProjectEntryWrapper>,
		) {
			// determine depth
			var depth = 1
			// Walks up the parent chain only through projects present in wrappers, and a parent
			// that is not listed ends the walk. Example: a project whose parent and grandparent
			// are listed, but whose great-grandparent is not, reaches depth 3, so 24 is passed to
			// dp.
			var item = wrappers.firstOrNull { it.project.id == project.parentId }
			while (item != null) {
				depth += 1
				item = wrappers.firstOrNull { it.project.id == item!!.project.parentId }
			}
			view.leftPadding = (depth * 8).dp
		}

		private fun applyTextStyles(text2: TextView, textCaption: TextView) {
			TextViewCompat.setTextAppearance(text2, R.style.mediumPrimary16)
			TextViewCompat.setTextAppearance(textCaption, R.style.regularSecondary14)
		}

		private fun setCaption(textView: TextView, text: String?) {
			textView.text = text
		}

		private fun setName(textView: TextView, text: String) {
			textView.text = text
		}
	}

	protected fun removeFromList(vararg projects: ProjectEntry) {
		projects.forEach { project ->
			val index = projectWrappers.indexOfFirstOrNull { it.project == project }
			// A project not found in the list is skipped, so a repeated argument finds nothing the
			// second time and sends no notification.
			if (index != null) {
				projectWrappers.remove(index)
				notifyItemRemoved(index)
			}
		}
	}

	fun setProjects(projects: List<ProjectEntry>, selected: Boolean = false) {
		setWrappers(projects.map { ProjectEntryWrapper(it, selected) })
	}

	fun setWrappers(wrappers: List<ProjectEntryWrapper>) {
		projectWrappers.update(wrappers)
		// Full refresh: every row is rebound after the list is replaced.
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int = projectWrappers.size

	override fun getItemId(position: Int): Long {
		return projectWrappers[position].project.id.toLong()
	}

	override fun getItemViewType(position: Int): Int {
		// This value decides in onCreateViewHolder which holder class is built.
		return if (projectWrappers[position].project.isSubProject) ITEM_SUB_PROJECT else ITEM_PROJECT
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		// Any view type other than ITEM_PROJECT yields a SubProjectVH.
		return if (viewType == ITEM_PROJECT) {
			BookableVH(ListItemBookableBinding.inflate(layoutInflater, parent, false))
		} else {
			SubProjectVH(ListItemBookableBinding.inflate(layoutInflater, parent, false))
		}
	}

	/**
	 * Left empty so each subclass supplies its own binding; rows stay unfilled unless a subclass
	 * overrides this.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
	}
}
