package de.velnenia.scaffolding.app.features.workingOrder

import de.velnenia.scaffolding.app.database.WorkingOrderEntry

/**
 * Helper Object to store resolved data of a WorkingOrder for display
 */
data class WorkingOrderResolved(
    val wo: WorkingOrderEntry,
    val projectName: String = wo.projectName,
    val customerName: String = wo.customerName,
    val linkedScaffoldListNo: Long = wo.scaffoldListNo,
    val preplannedStaff: List<Long> = wo.preplannedStaffIds,
    val activeStaff: List<Long> = wo.activeStaffIds,
    val shortDescription: String = wo.shortDesc,
    val longDescription: String = wo.workingOrderDescription
)
