/*
 * Shows one kind of project (external, or internal writable/readable) in a list, chosen by the
 * type stored in the fragment arguments by createInstance. The type is read in onCreateView, so it
 * is set before onViewCreated uses it. onViewCreated wires adapter clicks and expand events to the
 * shared view model and the hosting activity. It also observes the LiveData for that type and the
 * matching subtitle state. The public methods let the activity scroll, select and refresh the list
 * from outside.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.EntityListViewModel
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.SubtitleOrigin
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoFilterSortPrefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ExpandType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.clickedBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.updateSubtitleState
import de.velnenia.scaffolding.app.utilities.extensions.registerOnScrollListener
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos

import timber.log.Timber
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class ProjectListFragment: ProjectListFragmentBase() {

	companion object {
		const val PROJECT_TYPE = "project_type"

		fun createInstance(type: ProjectEntry.Type) = ProjectListFragment()
			.apply {
				arguments = Bundle().apply {
					putSerializable(PROJECT_TYPE, type)
				}
			}
	}

	// shared with the hosting activity
	private val entityViewModel: EntityListViewModel by sharedViewModel { parametersOf(WoFilterSortPrefs(), ViewType.FOR_WORKING_ORDER) }

	/**
	 * Lazy cast of the host; it throws a ClassCastException on first use if the fragment is hosted
	 * by any other activity.
	 */
	override val act: WorkingOrderListActivity by lazy { activity as WorkingOrderListActivity; }

	lateinit var projectType: ProjectEntry.Type

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		// Cast back from the Serializable stored by createInstance; it fails if the fragment was
		// created without those arguments.
		projectType = requireArguments().getSerializable(PROJECT_TYPE) as ProjectEntry.Type
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val fab = act.floatingActionMenu
		fab.registerOnScrollListener(binding.recyclerView, entityViewModel.fabPerms)

		setUpNoProjectPlaceholder()

		// Projects that BookableEntity.from cannot convert (null) are ignored on click.
		setUpAdapter(
			onAdapterClicked = { project ->
				val bookableEntity = BookableEntity.from(project) ?: return@setUpAdapter
				act.clickedBookable(bookableEntity, true)
			},
		)

		adapter.onExpand = { project, expandType ->
			when (expandType) {
				is ExpandType.ExpandCollapse -> {
					if (expandType.expand) {
						entityViewModel.expand(project)
					} else {
						entityViewModel.collapse(project)
					}
				}
				// FetchOnly only loads sub-projects and leaves the expanded state as it is.
				ExpandType.FetchOnly -> {
					entityViewModel.fetchSubProjects(project)
				}
			}
		}

		// Every type other than EXTERNAL falls into the internal subtitle source.
		val subTitleOrigin = when(projectType) {
			ProjectEntry.Type.EXTERNAL -> SubtitleOrigin.Projects.External
			else -> SubtitleOrigin.Projects.Internal
		}

		when (projectType) {
			ProjectEntry.Type.EXTERNAL -> entityViewModel.projects.observe(viewLifecycleOwner) {
				// The sort type is set before updateData, so each new list is sorted with the view
				// model's current setting.
				adapter.sortType = entityViewModel.projectSortType
				updateData(it)
				Timber.i("onNewProjects: ${it.size}")
			}
			ProjectEntry.Type.INTERNAL_WRITABLE, ProjectEntry.Type.INTERNAL_READABLE -> entityViewModel.internalWos.observe(viewLifecycleOwner) {
				adapter.sortType = entityViewModel.projectSortType
				updateData(it)
			}
			else -> {}
		}

		entityViewModel.subtitleState(subTitleOrigin).observe(viewLifecycleOwner) {
			act.updateSubtitleState(subTitleOrigin, it)
		}
	}

	/**
	 * Defaults to the adapter's last selected item; if positionOf finds no position (for example
	 * with null), nothing scrolls.
	 */
	fun scrollTo(wo: ProjectWo? = adapter.lastSelected) {
		val entity = adapter.positionOf(wo) ?: return
		binding.recyclerView.scrollToPos(entity)
	}

	fun selectAllItems() {
		val list = ArrayList<BookableEntity>()
		// Shown projects without a bookable form are skipped.
		adapter.shownProjects.mapNotNullTo(list) { BookableEntity.from(it) }
		// If there is no multi-select controller, nothing is selected, but the rows are still
		// refreshed.
		adapter.multiSelectController?.addSelectedEntries(list.toTypedArray(), isLongPress = true)
		adapter.notifyItemRangeChanged(0, list.size)
	}

	fun selectProject(project: ProjectEntry) {
		// The project is expanded without scrolling, and the adapter then marks it as selected.
		entityViewModel.expand(project, scrollOnStart = false)
		adapter.selectProject(project)
	}

	fun notifyDataSetChanged() {
		adapter.notifyDataSetChanged()
	}

	fun searchByQrCode(qrCode: String) = entityViewModel.searchByQrCode(qrCode)
}
