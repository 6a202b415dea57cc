package de.velnenia.scaffolding.app.ui.fullscreendialogs

/**
 * The employee numbers chosen in the employee filter.
 */
data class EmployeeFilterData(val filteredEmployees: List<Long>) : FullscreenDialogData
