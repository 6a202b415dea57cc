/*
 * Registers a Koin module that builds TimeTrackingViewModel from six injected repositories and
 * four values supplied by the caller when the view model is requested.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.task.TaskRepository
import de.velnenia.scaffolding.app.features.team.TeamRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object TimeTracking {

    val module = module {
        // The lambda destructures parameters by position, so callers must pass project, wo,
        // projectYear and state in that order with matching types.
        viewModel { (project: Long, wo: Long, projectYear: Int, state: FullSizeTimeTrackingActivity.State) ->
            // Repositories are resolved in this order before the view model is built
            val workingOrderRepository: WorkingOrderRepository = get()
            val projectRepository: ProjectRepository = get()
            val taskRepository: TaskRepository = get()
            val employeeRepository: EmployeeRepository = get()
            val resourceRepository: ResourceRepository = get()
            val teamRepository: TeamRepository = get()
            // Constructor arguments are positional: employeeRepository goes first although it is
            // resolved fourth, so edits must follow the constructor's order, not the resolution
            // order above.
            TimeTrackingViewModel(
                employeeRepository,
                workingOrderRepository,
                projectRepository,
                taskRepository,
                resourceRepository,
                teamRepository,
                project,
                wo,
                projectYear,
                state
            )
        }
    }
}
