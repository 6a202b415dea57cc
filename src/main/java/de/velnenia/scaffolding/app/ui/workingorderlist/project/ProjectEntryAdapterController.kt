/*
 * Orders, filters and expands a flat list of project entries for a hierarchical list view. sorted
 * separates root projects (parentId 0) from sub projects, sorts only the roots by the chosen key,
 * and then arrangeWithHierarchy places each sub project below its parent. Expansion state lives in
 * an immutable ExpandTrigger held by a MutableLiveData. expand, collapse, searched and
 * fetchSubProjects replace that value with a modified copy, and mapped reads it to drop rows whose
 * parent is not expanded.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import androidx.lifecycle.MutableLiveData
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistSubProjectsFor
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.utilities.extensions.appendLineIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.indexOrNull
import de.velnenia.scaffolding.app.utilities.extensions.reversedIf
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait
import io.realm.Realm
import logging.Log2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ProjectEntryAdapterController {

	/**
	 * Sorts the root projects of [projects] according to [sortType] and places the sub projects below their parents.
	 */
	suspend fun sorted(
		projects: List<ProjectEntry>,
		sortType: SortTypeDialog.SortType = SortTypeDialog.SortType.DEFAULT_ASCENDING
	): List<ProjectEntry> = withContext(Dispatchers.Default) {
		// Only root projects take part in the chosen sort; sub projects are always ordered
		// afterwards by subProjectComparator inside arrangeWithHierarchy.
		val (rootProjects, subProjects) = projects.partition { it.parentId == 0L }
		when (sortType) {
			SortTypeDialog.SortType.DISTANCE_ASCENDING,
			SortTypeDialog.SortType.DISTANCE_DESCENDING -> applyDistanceSort(rootProjects, subProjects, sortType.order)

			SortTypeDialog.SortType.RECENT_ACTIVITY_ASCENDING,
			SortTypeDialog.SortType.RECENT_ACTIVITY_DESCENDING -> applyActivitySort(rootProjects, subProjects, sortType.order)

			SortTypeDialog.SortType.POSITION_ASCENDING,
			SortTypeDialog.SortType.POSITION_DESCENDING -> applyIdSort(rootProjects, subProjects, sortType.order)

			SortTypeDialog.SortType.PROJECT_DATE_ASCENDING,
			SortTypeDialog.SortType.PROJECT_DATE_DESCENDING -> applyProjectDateSort(rootProjects, subProjects, sortType.order)

			else -> applyDefaultSort(rootProjects, subProjects)
		}
	}

	/**
	 * Filters the [projects] for anything containing [query] and also
	 * explicitly adds their parents.
	 */
	suspend fun searched(
		projects: List<ProjectEntry>,
		query: String,
		expandTrigger: MutableLiveData<ExpandTrigger>,
		extraText: Map<Long, String?> = emptyMap()
	) = withContext(Dispatchers.Default) {
		// Each project is matched against its search representation plus any extra text stored
		// under its id. The fold collects into a LinkedHashSet, so a parent shared by several hits
		// is kept once, in first-seen order.
		projects.filterBySearchAwait(query) { searchRepr().appendLineIfNotNull(extraText[id]) }
			// The searched items no longer have their parents or children attached, we have to expand this search manually
			.fold(mutableSetOf<ProjectEntry>()) { acc, e ->
				acc.apply {
					// Add actual search results
					add(e)
					// Add its parents, to show the hierarchy
					parentsForProjectIterative(e, projects).let { pFP ->
						addAll(pFP)
						// If we have an item that is a subproject and matches the search, we should open its parents
						// unless we're displaying the entire list
						if (query.isNotBlank() && e.isSubProject && pFP.isNotEmpty()) {
							// With setChildDepth false only the ancestors are marked expanded, so
							// the hit becomes visible without its own children opening. The switch
							// to Main is needed because expand assigns LiveData.value.
							withContext(Dispatchers.Main) { expand(e, projects, expandTrigger, pFP, false) }
						}
					}
				}
			}
			.toList()
	}

	/**
	 * Collapses [project] and all its children
	 */
	fun collapse(
		project: ProjectEntry,
		expandTrigger: MutableLiveData<ExpandTrigger>
	) {
		// Every descendant is removed as well. Otherwise mapped would still show grandchildren
		// whose parent row is hidden.
		val projectIds = (project.childrenTransitive().map(ProjectEntry::id) + project.id)
		Log2.e("Collapsing %d projects %s", projectIds.size, projectIds)
		// If the LiveData holds no trigger yet, the value stays null.
		expandTrigger.value = expandTrigger.value?.markCollapsed(projectIds)
	}

	fun expand(
		project: ProjectEntry,
		rawProjects: List<ProjectEntry>,
		expandTrigger: MutableLiveData<ExpandTrigger>,
		knownParents: Set<ProjectEntry>? = null,
		setChildDepth: Boolean = true
	) {
		// Ancestors are marked expanded so that mapped shows the project's own row. Passing
		// knownParents skips the upward walk.
		val projectParents = knownParents ?: parentsForProjectIterative(project, rawProjects)
		val projectIds = projectParents.map<ProjectEntry, Long>(ProjectEntry::id).let {
			if (setChildDepth) it + project.id
			else it
		}
		Log2.e("Expanding %d projects %s", projectIds.size, projectIds)
		// markExpanded also removes these ids from downloading, which clears the flag set by
		// fetchSubProjects.
		expandTrigger.value = expandTrigger.value?.markExpanded(projectIds)
	}

	fun mapped(projects: List<ProjectEntry>, trigger: ExpandTrigger) =
		projects.mapNotNull { projectEntry ->
			if (projectEntry.parentId == 0L || projectEntry.parentId in trigger.expanded) {
				ProjectEntryWrapper(
					projectEntry,
					projectEntry.id in trigger.expanded,
					projectEntry.id in trigger.downloading
				)
			} else null
		}

	/**
	 * Walks up the parentId chain with linear lookups in pros and collects ancestors nearest
	 * first. It stops at parentId 0 or at the first parent missing from the list, and a null or
	 * empty list yields an empty set.
	 */
	fun parentsForProjectIterative(project: ProjectEntry, pros: List<ProjectEntry>?): Set<ProjectEntry> {
		val parents = mutableSetOf<ProjectEntry>()
		var pId = project.parentId
		while (pId != 0L && !pros.isNullOrEmpty()) {
			pros.firstOrNull { it.id == pId }?.let {
				parents.add(it)
				pId = it.parentId
			}
				?: return parents
		}
		return parents
	}

	/**
	 * Marks [project] as downloading, downloads its sub projects and expands it afterwards.
	 */
	fun fetchSubProjects(
		project: ProjectEntry,
		rawProjects: List<ProjectEntry>,
		expandTrigger: MutableLiveData<ExpandTrigger>,
		scope: CoroutineScope
	) = scope.launch {
		// The downloading flag is set before the download, so mapped can report it while the Realm
		// write runs.
		expandTrigger.value = expandTrigger.value?.markDownloading(project.id)
		withContext(Dispatchers.Main) {
			// use closes the Realm even if the download throws; a throw skips the expand below and
			// leaves the project marked downloading.
			Realm.getDefaultInstance().use {
				val id = project.id
				downloadAndPersistSubProjectsFor(id, it)
			}
		}
		expand(project, rawProjects, expandTrigger)
	}

	private fun arrangeWithHierarchy(
		sorted: List<ProjectEntry>,
		newSubProjects: List<ProjectEntry>
	): List<ProjectEntry> {
		val result = mutableListOf<ProjectEntry>()
		// Roots and sub projects are rejoined so buildHierarchy sees every entry. Descendants it
		// reaches through children that were not in this input are filtered out again by id.
		val flatNewSubProjects = sorted + newSubProjects
		val selectedProjectIds = flatNewSubProjects.map(ProjectEntry::id)

		// Depth-0 entries keep the sorted root order, because associateWith preserves insertion
		// order. Sub projects are inserted right after their parent, shallower depths first, so
		// the parent is already placed; a sub project whose parent is not in result is dropped.
		// Each insert goes to index + 1, so siblings end up in the reverse of the comparator
		// order: with numbers 5 and 3, 5 is inserted first and 3 then goes before it, giving
		// parent, 3, 5.
		flatNewSubProjects
			.buildHierarchy()
			.filter { (entry, _) -> entry.id in selectedProjectIds }
			.also { result.addAll(it.filter { (_, depth) -> depth == 0 }.map { (entry, _) -> entry }) }
			.filter { (_, depth) -> depth > 0 }
			.sortedWith(subProjectComparator())
			.forEach { (subProj, _) ->
				result.indexOrNull { p -> p.id == subProj.parentId }?.let { index ->
					result.add(index + 1, subProj)
				}
			}
		return result
	}

	private fun applyIdSort(
		rootProjects: List<ProjectEntry>,
		subProjects: List<ProjectEntry>,
		order: SortTypeDialog.SortOrder
	): List<ProjectEntry> {
		val result = rootProjects
			.sortedBy { it.id }
			.reversedIf(order == SortTypeDialog.SortOrder.DESCENDING)
		return arrangeWithHierarchy(result, subProjects)
	}

	private fun applyProjectDateSort(
		rootProjects: List<ProjectEntry>,
		subProjects: List<ProjectEntry>,
		order: SortTypeDialog.SortOrder
	): List<ProjectEntry> {
		val result = rootProjects
			.sortedBy { it.startDate }
			.reversedIf(order == SortTypeDialog.SortOrder.DESCENDING)
		return arrangeWithHierarchy(result, subProjects)
	}

	private fun applyDistanceSort(
		rootProjects: List<ProjectEntry>,
		subProjects: List<ProjectEntry>,
		order: SortTypeDialog.SortOrder
	): List<ProjectEntry> {
		val myLoc = Prefs.lastLocation
		// Without a stored location every key is Float.MAX_VALUE, so the stable sortedBy keeps the
		// input order. Any order other than ASCENDING reverses the list.
		val result = rootProjects
			.sortedBy { myLoc?.let { myLocation -> it.calculateDistanceFrom(myLocation) } ?: Float.MAX_VALUE }
			.let { if (order != SortTypeDialog.SortOrder.ASCENDING) it.reversed() else it }
		return arrangeWithHierarchy(result, subProjects)
	}

	private fun applyActivitySort(
		rootProjects: List<ProjectEntry>,
		subProjects: List<ProjectEntry>,
		order: SortTypeDialog.SortOrder
	): List<ProjectEntry> {
		// The first list holds entries with an empty lastEditedOn. They come first when ascending
		// and move to the end when DESCENDING reverses the whole list; the non-empty values are
		// compared as strings.
		val (projectsWithOpModified, projectsWithNoOpModified) = rootProjects.partition { it.lastEditedOn.isEmpty() }

		val result = projectsWithOpModified.sortedBy { it.lastEditedOn }
			.plus(projectsWithNoOpModified.sortedBy { it.lastEditedOn })
			.reversedIf(order == SortTypeDialog.SortOrder.DESCENDING)

		return arrangeWithHierarchy(result, subProjects)
	}

	private fun applyDefaultSort(
		rootProjects: List<ProjectEntry>,
		subProjects: List<ProjectEntry>
	): List<ProjectEntry> {
		val workingOrderContentOrder = Prefs.workingOrderContentOrder
		// The first matching preference wins: customer name, then external project number, then id
		// when neither is configured. This sort is always ascending.
		val result = when {
			WorkingOrderContent.CustomerName in workingOrderContentOrder -> {
				rootProjects.sortedBy { it.customerName }
			}
			WorkingOrderContent.ProjectNameWithId in workingOrderContentOrder ||
				WorkingOrderContent.ProjectId in workingOrderContentOrder -> {
				rootProjects.sortedBy { it.externalProjectNumber }
			}
			else -> {
				rootProjects.sortedBy(ProjectEntry::id)
			}
		}

		return arrangeWithHierarchy(result, subProjects)
	}

	/**
	 * Each mark returns a copy, so the controller replaces the LiveData value instead of mutating
	 * sets in place.
	 */
	data class ExpandTrigger(val expanded: Set<Long> = emptySet(), val downloading: Set<Long> = emptySet()) {
		fun markExpanded(ids: List<Long>) =
			copy(expanded = expanded + ids, downloading = downloading - ids)

		fun markDownloading(projectId: Long) = copy(downloading = downloading + projectId)

		fun markCollapsed(ids: List<Long>) = this.copy(expanded = expanded - ids)
	}
}

/**
 * Build a list of parent-child assocations, with children having a depth attached to them
 */
private fun List<ProjectEntry>.buildHierarchy(): List<Pair<ProjectEntry, Int>> {
	// Depth-1 pairs come from both the children relation and a parentId match within this list;
	// the set union drops pairs found both ways.
	val (roots, children) = this.partition(ProjectEntry::isRoot)
	return roots
		.associateWith { parent ->
			parent.collectChildrenWithDepth().toSet() +
				children.filter { it.parentId == parent.id }.map { it to 1 }
		}
		.let { rootChildMap ->
			mutableListOf<Pair<ProjectEntry, Int>>().also { flatNewSubProjects ->
				rootChildMap.forEach { (parent, children) -> flatNewSubProjects += listOf(parent to 0) + children }
			}
		}
}

/**
 * Lists all direct children at the given depth first, then every deeper descendant recursively
 * with depth + 1, e.g. a child at 1 and its own child at 2.
 */
private fun ProjectEntry.collectChildrenWithDepth(depth: Int = 1): List<Pair<ProjectEntry, Int>> =
	children.map { child -> child to depth } + children.flatMap { child -> child.collectChildrenWithDepth(depth + 1) }


/**
 * A Comparator that sorts by depth, then descending by the numeric external project number,
 * falling back to the id if that number is not numeric
 */
private fun subProjectComparator() =
	compareBy<Pair<ProjectEntry, Int>> { it.second }
		.thenByDescending { it.first.externalProjectNumber.toLongOrNull() ?: it.first.id }
