/*
 * Reports a stored date string that does not parse as yyyy-MM-dd, naming the raw value and the
 * employee's pnr.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import de.velnenia.scaffolding.app.database.EmployeeEntry

internal data class EmployeeDateException(
    private val raw: String,
    private val employee: EmployeeEntry
) : IllegalArgumentException(
    "DateTime: Could not parse \"$raw\" " +
            "into \"yyyy-MM-dd\" for employee(${employee.pnr})"
)
