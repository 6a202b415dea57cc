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

/**
 * Each module registers one documentation view model, built from call-site arguments plus
 * repositories from the scope.
 */
object Document {

    /**
     * The schema selector needs only the RelType at argument position 0 and the document
     * repository.
     */
    val selectSchemaModule: ae.a_2 = ge.b_2.b {
        val definition: (ee.a_2, be.a_2) -> SelectDocumentationSchemaViewModel = { scope, parameters ->
            val relType: RelType = parameters.b(0, RelType::class)
            SelectDocumentationSchemaViewModel(relType, scope.g(DocumentRepository::class, null, null))
        }
        // Registers the view model as a factory definition in the root scope
        val rootScopeQualifier: ce.c_2 = de.c_2.e.a()
        // The Factory kind means each request builds its own view model from that request's
        // arguments rather than reusing an earlier one.
        val beanDefinition = xd.a_2(
            rootScopeQualifier,
            SelectDocumentationSchemaViewModel::class,
            null,
            definition,
            xd.d_2.Factory,
            emptyList()
        )
        val mappingKey: String = xd.b_2.a(beanDefinition.c(), null, rootScopeQualifier)
        val instanceFactory = yd.a_2(beanDefinition)
        f(mappingKey, instanceFactory)
        // This pair is the block's result, so the caller gets both this module and the factory
        // that was just registered.
        Pair(this, instanceFactory)
    }


    /**
     * Argument position 0 must hold a DialogState.DocumentListFilter; the four repositories come
     * from the scope.
     */
    val filterModule: ae.a_2 = ge.b_2.b {
        val definition: (ee.a_2, be.a_2) -> DocumentFilterViewModel = { scope, parameters ->
            val filter: DialogState.DocumentListFilter = parameters.b(0, DialogState.DocumentListFilter::class)
            val projectRepository: ProjectRepository = scope.g(ProjectRepository::class, null, null)
            val labelRepository: LabelRepository = scope.g(LabelRepository::class, null, null)
            val employeeRepository: EmployeeRepository = scope.g(EmployeeRepository::class, null, null)
            val documentRepository: DocumentRepository = scope.g(DocumentRepository::class, null, null)
            DocumentFilterViewModel(
                filter,
                projectRepository,
                labelRepository,
                employeeRepository,
                documentRepository
            )
        }
        // Registers the view model as a factory definition in the root scope
        val rootScopeQualifier: ce.c_2 = de.c_2.e.a()
        val beanDefinition = xd.a_2(
            rootScopeQualifier,
            DocumentFilterViewModel::class,
            null,
            definition,
            xd.d_2.Factory,
            emptyList()
        )
        val mappingKey: String = xd.b_2.a(beanDefinition.c(), null, rootScopeQualifier)
        val instanceFactory = yd.a_2(beanDefinition)
        f(mappingKey, instanceFactory)
        Pair(this, instanceFactory)
    }

    /**
     * The document id arrives as a String at argument position 0; the eleven repositories are all
     * resolved from the scope.
     */
    val detailModule: ae.a_2 = ge.b_2.b {
        // Constructor arguments are positional and in a different order from the lookups below:
        // documentId goes third, and projectRepository comes before workingOrderRepository. Keep
        // the call in constructor order when adding a repository.
        val definition: (ee.a_2, be.a_2) -> DocumentationDetailViewModel = { scope, parameters ->
            val documentId: String = parameters.b(0, String::class)
            val labelRepository: LabelRepository = scope.g(LabelRepository::class, null, null)
            val documentRepository: DocumentRepository = scope.g(DocumentRepository::class, null, null)
            val availableActionsRepository: AvailableActionsRepository =
                scope.g(AvailableActionsRepository::class, null, null)
            val workingOrderRepository: WorkingOrderRepository = scope.g(WorkingOrderRepository::class, null, null)
            val projectRepository: ProjectRepository = scope.g(ProjectRepository::class, null, null)
            val employeeRepository: EmployeeRepository = scope.g(EmployeeRepository::class, null, null)
            val matrixMeasurementRepository: MatrixMeasurementRepository =
                scope.g(MatrixMeasurementRepository::class, null, null)
            val invoiceRepository: InvoiceRepository = scope.g(InvoiceRepository::class, null, null)
            val customerRepository: CustomerRepository = scope.g(CustomerRepository::class, null, null)
            val contactPersonRepository: ContactPersonRepository = scope.g(ContactPersonRepository::class, null, null)
            val partnerRelationRepository: PartnerRelationRepository =
                scope.g(PartnerRelationRepository::class, null, null)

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
        val rootScopeQualifier: ce.c_2 = de.c_2.e.a()
        val beanDefinition = xd.a_2(
            rootScopeQualifier,
            DocumentationDetailViewModel::class,
            null,
            definition,
            xd.d_2.Factory,
            emptyList()
        )
        val mappingKey: String = xd.b_2.a(beanDefinition.c(), null, rootScopeQualifier)
        val instanceFactory = yd.a_2(beanDefinition)
        f(mappingKey, instanceFactory)
        Pair(this, instanceFactory)
    }
}
