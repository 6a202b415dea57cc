/*
 * Result of posting employee states: Success, or Error carrying a message.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.viewModel

sealed class PostEmployeesState {
    object Success : PostEmployeesState()
    data class Error(val message: String) : PostEmployeesState()
}
