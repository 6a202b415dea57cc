/*
 * Immutable screen snapshot whose fields all have defaults, so the view model builds it from
 * groupBy alone and updates it with copy().
 */
package de.velnenia.scaffolding.app.features.attendanceReport.viewModel

import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportResolved

data class AttendanceReportViewState(
    val snackMessage: String? = null,
    val data: List<AttendanceReportResolved>? = null,
    val groupBy: GroupBy? = null,
    val isRefreshing: Boolean = false,
    val postState: PostEmployeesState? = null,
)
