/*
 * Registers ShareViewModel in a Koin module, building it from thirteen repositories that Koin
 * resolves from its graph each time the view model is created.
 */
package de.velnenia.scaffolding.app.ui.share.view

import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.principal.PrincipalRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.share.viewmodel.ShareViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Only the view model is declared here, so every repository must be defined in another loaded
 * module, or Koin fails when the view model is first requested.
 */
val shareExtensionModule = module {
    viewModel {
        // The arguments are positional, so their order must match the order of ShareViewModel's
        // constructor parameters.
        ShareViewModel(
            get<FilesRepository>(),
            get<WorkingOrderRepository>(),
            get<ProjectRepository>(),
            get<FeedbackRepository>(),
            get<ScaffoldRepository>(),
            get<EmployeeRepository>(),
            get<ResourceRepository>(),
            get<QuotationRequestRepository>(),
            get<InvoiceRepository>(),
            get<PrincipalRepo>(),
            get<LabelRepository>(),
            get<CustomerRepository>(),
            get<ChatRoomsRepository>()
        )
    }
}
