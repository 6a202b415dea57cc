/*
 * Declares the Koin module for the attendance report feature. It provides the DAO from
 * AppDatabase, binds the API to AttendanceReportApiFuel and shares one repository built from the
 * two. A view model is created per injection.
 */
package de.velnenia.scaffolding.app.features.attendanceReport

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.features.attendanceReport.api.AttendanceReportApi
import de.velnenia.scaffolding.app.features.attendanceReport.api.AttendanceReportApiFuel
import de.velnenia.scaffolding.app.features.attendanceReport.database.AttendanceReportDao
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.AttendanceReportViewModel
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.GroupBy
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object AttendanceReport {
    val module = module {
        single<AttendanceReportDao> { get<AppDatabase>().attendanceReportDao() }
        single<AttendanceReportApi> { AttendanceReportApiFuel }
        single { AttendanceReportRepository(get(), get()) }

        // The view model needs an ActivityState.AttendanceReportState passed as an injection
        // parameter. A null projectNo groups the report by project, and otherwise the report is
        // grouped by state for that project number.
        @Suppress("RemoveExplicitTypeArguments")
        viewModel { (state: ActivityState.AttendanceReportState) ->
            AttendanceReportViewModel(
                get(),
                if (state.projectNo == null) GroupBy.Project else GroupBy.State(state.projectNo),
                get<ProjectRepository>(),
                get<EmployeeRepository>()
            )
        }
    }
}
