package de.velnenia.scaffolding.app.ui.employeeadministration.viewmodels

import de.velnenia.scaffolding.app.ui.employeeadministration.EmployeeFilter

/**
 * Data class which wraps all parameters that should trigger the loading of employees again.
 */
internal data class ETrigger(
    val skipDownload: Boolean,
    val query: String,
    val filter: EmployeeFilter
)
