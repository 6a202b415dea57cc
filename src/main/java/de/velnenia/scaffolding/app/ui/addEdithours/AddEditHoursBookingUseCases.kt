/*
 * Groups the task, bookable and active-employee fetch use cases in one holder.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

class AddEditHoursBookingUseCases(
    val tasks: FetchTasksUseCase,
    val bookables: FetchBookablesUseCase,
    val activeEmployees: FetchActiveEmployeesUseCase,
)
