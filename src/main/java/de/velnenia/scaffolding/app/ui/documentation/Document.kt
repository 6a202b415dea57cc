/*
 * Defines Koin modules that build the view models for the documentation UI, one view model per
 * module. Each definition lambda takes the caller's value from positional parameter 0, looks up
 * every repository from the scope by type, and passes them all to the view model's constructor. A
 * request therefore succeeds only if the caller supplies that parameter and modules defining each
 * needed repository are also loaded.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.availableActions.AvailableActionsRepository
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.partnerRelation.PartnerRelationRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Groups the three modules so they can be loaded by name as Document.selectSchemaModule,
 * Document.filterModule and Document.detailModule.
 */
object Document {

    /**
     * Supplies SelectDocumentationSchemaViewModel, and the caller must pass a RelType as the first
     * parameter when requesting it.
     */
    val selectSchemaModule: Module = module {
        // Koin throws when no parameter exists at index 0, and the DocumentRepository lookup fails
        // if no loaded module defines that type.
        val definition: (Scope, ParametersHolder) -> SelectDocumentationSchemaViewModel = { scope, parameters ->
            val relType: RelType = parameters.elementAt(0, RelType::class)
            SelectDocumentationSchemaViewModel(relType, scope.get(DocumentRepository::class, null, null))
        }
        // Registers the view model as a factory definition in the root scope
        // The Factory kind means each request builds its own view model from that request's
        // arguments rather than reusing an earlier one.
        val instanceFactory = viewModel(definition = definition)
        Pair(this, instanceFactory)
    }


    /**
     * Supplies DocumentFilterViewModel, starting from the DialogState.DocumentListFilter that the
     * caller passes as the first parameter.
     */
    val filterModule: Module = module {
        // The four repositories are looked up with a null qualifier and null parameters, so each
        // gets the default definition for its class. They are passed in the constructor's order:
        // filter, project, label, employee, document.
        val definition: (Scope, ParametersHolder) -> DocumentFilterViewModel = { scope, parameters ->
            val filter: DialogState.DocumentListFilter = parameters.elementAt(0, DialogState.DocumentListFilter::class)
            val projectRepository: ProjectRepository = scope.get(ProjectRepository::class, null, null)
            val labelRepository: LabelRepository = scope.get(LabelRepository::class, null, null)
            val employeeRepository: EmployeeRepository = scope.get(EmployeeRepository::class, null, null)
            val documentRepository: DocumentRepository = scope.get(DocumentRepository::class, null, null)
            DocumentFilterViewModel(
                filter,
                projectRepository,
                labelRepository,
                employeeRepository,
                documentRepository
            )
        }
        // Registers the view model as a factory definition in the root scope
        val instanceFactory = viewModel(definition = definition)
        Pair(this, instanceFactory)
    }

    /**
     * Supplies DocumentationDetailViewModel for the document whose id the caller passes as a
     * String in the first parameter.
     */
    val detailModule: Module = module {
        // Eleven repositories are resolved here but passed by position: documentId goes third, and
        // projectRepository comes before workingOrderRepository in the call even though it is
        // fetched after it. Any edit must follow the constructor's parameter order, not this
        // lookup order.
        val definition: (Scope, ParametersHolder) -> DocumentationDetailViewModel = { scope, parameters ->
            val documentId: String = parameters.elementAt(0, String::class)
            val labelRepository: LabelRepository = scope.get(LabelRepository::class, null, null)
            val documentRepository: DocumentRepository = scope.get(DocumentRepository::class, null, null)
            val availableActionsRepository: AvailableActionsRepository =
                scope.get(AvailableActionsRepository::class, null, null)
            val workingOrderRepository: WorkingOrderRepository = scope.get(WorkingOrderRepository::class, null, null)
            val projectRepository: ProjectRepository = scope.get(ProjectRepository::class, null, null)
            val employeeRepository: EmployeeRepository = scope.get(EmployeeRepository::class, null, null)
            val matrixMeasurementRepository: MatrixMeasurementRepository =
                scope.get(MatrixMeasurementRepository::class, null, null)
            val invoiceRepository: InvoiceRepository = scope.get(InvoiceRepository::class, null, null)
            val customerRepository: CustomerRepository = scope.get(CustomerRepository::class, null, null)
            val contactPersonRepository: ContactPersonRepository = scope.get(ContactPersonRepository::class, null, null)
            val partnerRelationRepository: PartnerRelationRepository =
                scope.get(PartnerRelationRepository::class, null, null)

            DocumentationDetailViewModel(
                labelRepository,
                documentRepository,
                documentId,
                availableActionsRepository,
                projectRepository,
                workingOrderRepository,
                employeeRepository,
                matrixMeasurementRepository,
                invoiceRepository,
                customerRepository,
                contactPersonRepository,
                partnerRelationRepository,
            )
        }
        // Registers the view model as a factory definition in the root scope
        val instanceFactory = viewModel(definition = definition)
        Pair(this, instanceFactory)
    }
}
