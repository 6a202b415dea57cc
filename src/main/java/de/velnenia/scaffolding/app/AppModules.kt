/*
 * Assembles the app's Koin dependency-injection graph. Two private modules declared here provide
 * the platform singletons (WorkManager and the notification manager) and the factories for
 * background workers. The public list gathers these together with the modules exposed by database,
 * repository, feature and UI code. Koin resolves each get() only when a definition is
 * instantiated, so the order of entries in the list does not limit which definitions may depend on
 * which; every requested type just has to be declared by some module in the loaded set. Both
 * private modules call androidContext(), so Koin must be started with an Android context before
 * their definitions are resolved.
 */
package de.velnenia.scaffolding.app

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager

import de.velnenia.scaffolding.app.activity.login.Login
import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import de.velnenia.scaffolding.app.features.attendanceReport.AttendanceReport
import de.velnenia.scaffolding.app.features.availableActions.AvailableActions
import de.velnenia.scaffolding.app.features.camera.CustomCamera
import de.velnenia.scaffolding.app.features.comment.Comment
import de.velnenia.scaffolding.app.features.contactEvent.ContactEvent
import de.velnenia.scaffolding.app.features.contactPerson.contactPersonModule
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.entitystatus.EntityStatus
import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.features.files.filesModule
import de.velnenia.scaffolding.app.features.hours.TimeEvent
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.labelModule
import de.velnenia.scaffolding.app.features.liveTicker.LiveTicker
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurements
import de.velnenia.scaffolding.app.features.matrixmeasurement.UploadMatrixMeasurementWorker
import de.velnenia.scaffolding.app.features.oath.OAuth
import de.velnenia.scaffolding.app.features.oversizes.Oversizes
import de.velnenia.scaffolding.app.features.oversizes.worker.OversizesActionWorker
import de.velnenia.scaffolding.app.features.partnerRelation.partnerRelationModule
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.features.principal.PrincipalRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.roomstructurelist.RoomStructure
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.task.Task
import de.velnenia.scaffolding.app.features.team.Team
import de.velnenia.scaffolding.app.features.tools.Tools
import de.velnenia.scaffolding.app.features.user.UserRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentFilesWorker
import de.velnenia.scaffolding.app.network.UploadPhotosWorker
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.services.BluetoothService
import de.velnenia.scaffolding.app.services.firebase.OnNewCommentAddedWorker
import de.velnenia.scaffolding.app.ui.addEdithours.editHoursAddEditBookingModule
import de.velnenia.scaffolding.app.ui.addEdithours.list.editHoursModule
import de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust.selectMemberToEditTimeModule
import de.velnenia.scaffolding.app.ui.addressadministration.detail.customerModule
import de.velnenia.scaffolding.app.ui.chatrooms.chatRoomFormModule
import de.velnenia.scaffolding.app.ui.chatrooms.chatRoomsModule
import de.velnenia.scaffolding.app.ui.dashboard.Dashboard
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.directoryofservices.dosModule
import de.velnenia.scaffolding.app.ui.documentation.Document
import de.velnenia.scaffolding.app.ui.documentation.SelectSubProjects
import de.velnenia.scaffolding.app.ui.documentation.createDocModule
import de.velnenia.scaffolding.app.ui.documentation.documentListModule
import de.velnenia.scaffolding.app.ui.documentation.workers.UploadGraphicalMeasurementWorker
import de.velnenia.scaffolding.app.ui.employeeadministration.viewmodels.employeeListModule
import de.velnenia.scaffolding.app.ui.feedback.feedbackModule
import de.velnenia.scaffolding.app.ui.gpsEntityMap.GpsEntity
import de.velnenia.scaffolding.app.ui.hoursoverview.viewmodel.HoursReportViewModel
import de.velnenia.scaffolding.app.ui.measurements.PostOversizeItemsWorker
import de.velnenia.scaffolding.app.ui.nfc.Nfc
import de.velnenia.scaffolding.app.ui.nkgi.detail.NkgiDetailUi
import de.velnenia.scaffolding.app.ui.nkgi.list.NkgiListUi
import de.velnenia.scaffolding.app.ui.pdf.PdfPreview
import de.velnenia.scaffolding.app.ui.projectlist.FilterableProjectList
import de.velnenia.scaffolding.app.ui.quotationrequests.FilterableQuotationList
import de.velnenia.scaffolding.app.ui.resourceadministration.resourceListModule
import de.velnenia.scaffolding.app.ui.share.view.shareExtensionModule
import de.velnenia.scaffolding.app.ui.timetracking.TimeTracking
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.entityModule
import de.velnenia.scaffolding.app.utilities.ActivityLifecycleObserver
import de.velnenia.scaffolding.app.utilities.Markdown
import de.velnenia.scaffolding.app.utilities.NetworkManager
import de.velnenia.scaffolding.app.utilities.bluetoothModule
import de.velnenia.scaffolding.app.utilities.extensions.RealmDatabase
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import de.velnenia.scaffolding.app.workers.WorkingOrderDownloadPersistWorker

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.module

/**
 * Holds module declarations only; the module objects are built once, on first access to this
 * object, and carry no other state.
 */
object AppModules {

    /**
     * Declares WorkManager together with worker definitions, so a Koin-backed worker factory can
     * construct these workers with injected dependencies rather than through WorkManager's default
     * reflective two-argument constructor.
     */
    private val workManagerModule = module {
        // One WorkManager instance is created lazily on first request from the context given to
        // Koin, and every consumer in the graph then enqueues into that same instance.
        single { WorkManager.getInstance(androidContext()) }
        // Each worker block is a factory registered for its worker class, so a fresh worker object
        // is built every time WorkManager requests that class, never reused across runs.
        worker {
            // Named arguments keep this wiring correct even if the constructor's parameter order
            // changes; woRepo has to be declared by one of the modules in the list below or
            // creation fails.
            WorkingOrderDownloadPersistWorker(
                context = get(),
                params = get(),
                woRepo = get()
            )
        }
        // Positional get() calls take their requested type from the matching constructor
        // parameter, so the number of calls must equal the constructor's parameter count; a type
        // with no definition fails only when this worker is built, not at app startup.
        worker { UploadGraphicalMeasurementWorker(get(), get(), get(), get()) }
        worker { UploadMatrixMeasurementWorker(get(), get(), get(), get()) }
        worker { OversizesActionWorker(get(), get(), get()) }
        // This and the next two upload workers take three resolved arguments each; a new
        // constructor dependency needs one more get() here or the code no longer compiles.
        worker { UploadDocumentWorker(get(), get(), get()) }
        worker { UploadInnerDocumentFilesWorker(get(), get(), get()) }
        worker { UploadPhotosWorker(get(), get(), get()) }
        // Takes five resolved arguments, more than most workers in this module, so any dependency
        // it adds must be declared in a module that is loaded with this one.
        worker { PhotoUploadWorker(get(), get(), get(), get(), get()) }
        worker { PostOversizeItemsWorker(get(), get(), get()) }
        // With six resolved arguments this is the widest worker constructor registered here; its
        // dependencies are looked up only when WorkManager starts it, so a missing declaration
        // appears at run time.
        worker { OnNewCommentAddedWorker(get(), get(), get(), get(), get(), get()) }
    }

    /**
     * Exposes the notification manager as its own module, so classes can inject it through the
     * graph rather than building it from a context themselves.
     */
    private val notificationManagerModule = module {
        // NotificationManagerCompat.from wraps the notification service for the application
        // context; declared as single, it is created on first use and then shared.
        single { NotificationManagerCompat.from(androidContext()) }
    }

    /**
     * Combines modules exposed as members of feature types (X.module and similar) with top-level
     * module values; both are plain Koin Module instances and can sit side by side. A new feature
     * module has to be appended here, or any definition depending on it fails with a
     * missing-definition error when it is first resolved.
     */
    val modules = listOf(
        ActivityLifecycleObserver.module,
        AppDatabase.module,
        AttendanceReport.module,
        AvailableActions.module,
        BluetoothService.module,
        ContactEvent.module,
        Dashboard.module,
        DetailFragment.module,
        Document.detailModule,
        Document.filterModule,
        Document.selectSchemaModule,
        DocumentRepository.module,
        EmployeeRepository.module,
        EntityStatus.module,
        FeedbackRepository.module,
        FilterableProjectList.module,
        GpsEntity.module,
        HoursReportViewModel.module,
        InvoiceRepository.module,
        Login.module,
        Markdown.module,
        MatrixMeasurements.module,
        NetworkManager.module,
        Nfc.module,
        NkgiDetailUi.module,
        NkgiListUi.module,
        OAuth.module,
        OpenIdConnectManager.module,
        Oversizes.module,
        PdfPreview.module,
        PermissionGroupRepo.module,
        PrincipalRepo.module,
        ProjectRepository.module,
        QuotationRequestRepository.module,
        RealmDatabase.module,
        ResourceRepository.module,
        RoomStructure.module,
        ScaffoldRepository.module,
        SelectSubProjects.module,
        Task.module,
        Team.module,
        TimeTracking.module,
        Tools.module,
        UpdateNotesRepository.module,
        UserRepository.module,
        WorkingOrderRepository.module,
        bluetoothModule,
        chatRoomFormModule,
        chatRoomsModule,
        contactPersonModule,
        createDocModule,
        customerModule,
        documentListModule,
        dosModule,
        editHoursAddEditBookingModule,
        editHoursModule,
        employeeListModule,
        entityModule,
        TimeEvent.module,
        feedbackModule,
        filesModule,
        labelModule,
        notificationManagerModule,
        partnerRelationModule,
        resourceListModule,
        selectMemberToEditTimeModule,
        shareExtensionModule,
        workManagerModule,
        chatRoomsModule,
        LiveTicker.module,
        FilterableQuotationList.module,
        CustomCamera.module,
        Comment.module,
    )

}
