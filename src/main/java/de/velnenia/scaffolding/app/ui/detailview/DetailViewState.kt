/*
 * Holds everything one detail screen shows about a bookable entity: project, customer, addresses,
 * dates, linked scaffold and project, participants, documents, media files, contacts, counts,
 * loading flags and breadcrumbs. It is a single data class with no behaviour of its own, so
 * callers build new states with copy() rather than changing fields in place.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.ProjectContact
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import org.joda.time.DateTime

/**
 * Every property has a default, so DetailViewState() is an empty state: no section is loading,
 * text fields are "", lists are empty or null and counts are 0. The four isLoading flags are
 * separate, so a single copy(isLoadingMedia = true) marks only the media section as busy.
 * Data-class equality compares every field, including list contents.
 */
data class DetailViewState(
    val bookable: BookableEntity? = null,
    val project: ProjectEntry? = null,
    val entityName: String? = null,
    val hasCustomerAddress: Boolean? = null,
    val customerAddress: String? = null,
    val shortDescription: String = "",
    val description: String = "",
    val plannedStart: String = "",
    val plannedEnd: String = "",
    val task: String? = null,
    val linkedScaffold: ScaffoldEntry? = null,
    val linkedProject: ProjectEntry? = null,
    val info: String = "",
    val constructionSiteAddress: String = "",
    val entityStartDate: DateTime? = null,
    val customer: CustomerEntry? = null,
    val participants: MutableList<ParticipantData>? = null,
    val associatedWos: List<WorkingOrderEntry>? = null,
    val resourcesNames: List<String?>? = null,
    val employeeNames: List<String?>? = null,
    val documents: List<DocumentEntry>? = null,
    val oversizeState: OversizeState = OversizeState(),
    val isLoadingRoomStructure: Boolean = false,
    val isLoadingOversizes: Boolean = false,
    val isLoadingBookable: Boolean = false,
    val ownFiles: List<PhotoEntry> = listOf(),
    val serverFiles: List<WorkingOrderFileEntry> = listOf(),
    val isLoadingMedia: Boolean = false,
    val appointmentCount: Int = 0,
    val contacts: List<ProjectContact> = listOf(),
    val nonLinkedWorkingOrderCount: Int = 0,
    val totalWorkingOrderCount: Int = 0,
    val scaffoldsCount: Int = 0,
    val scaffoldsVersionsCount: Int = 0,
    val breadcrumbs: String? = null

    )
