/*
 * Immutable value grouping chosen professions, one validity string and business units.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

data class EmployeeFilter(val professions: List<String>,
						  val validity: String,
						  val businessUnits: List<String>)
