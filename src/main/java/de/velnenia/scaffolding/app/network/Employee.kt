/*
 * Pairs a stored employee record with optional information about their current time event.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.EmployeeEntry

data class Employee(val human: EmployeeEntry, val info: EmployeeInfo? = null)
