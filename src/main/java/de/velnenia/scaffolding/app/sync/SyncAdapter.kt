/*
 * Runs the app's background sync through the Android sync framework: onPerformSync reads a
 * SyncType from the request bundle, checks that a verified login exists and no sync is already
 * flagged as running, then blocks the sync thread while coroutines download and upload data. Work
 * is split between jobs launched on the injected coroutineScope, gathered in one list and joined
 * at the end, and steps run in sequence inside the blocking coroutine. The Prefs.syncing flag is
 * shared state: it is set at start and cleared on finish, skip and cancellation, so canSync
 * rejects overlapping runs. Callbacks registered in the companion run after every attempt that
 * passed canSync.
 */
package de.velnenia.scaffolding.app.sync

import timber.log.Timber
import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesRepository
import de.velnenia.scaffolding.app.features.availableActions.AvailableActionsRepository
import de.velnenia.scaffolding.app.features.contactEvent.ContactEventRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.entitystatus.EntityStatusRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.tools.ToolsRepository
import de.velnenia.scaffolding.app.features.user.UserRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canSyncAddresses
import de.velnenia.scaffolding.app.network.canSyncContactPersons
import de.velnenia.scaffolding.app.network.canSyncCustomers
import de.velnenia.scaffolding.app.network.canSyncSchemasForWorkingOrders
import de.velnenia.scaffolding.app.network.canSyncSuppliers
import de.velnenia.scaffolding.app.network.downloadAndPersistResources
import de.velnenia.scaffolding.app.network.downloadPersistWorkingOrders
import de.velnenia.scaffolding.app.network.shouldSyncTeam
import de.velnenia.scaffolding.app.network.syncContactPersons
import de.velnenia.scaffolding.app.network.syncProfilePictures
import de.velnenia.scaffolding.app.network.syncSecurityBoxes
import de.velnenia.scaffolding.app.network.syncVehicleStates
import de.velnenia.scaffolding.app.network.uploadTimeTrackEvents
import de.velnenia.scaffolding.app.network.invoices.canSyncTaxValues
import de.velnenia.scaffolding.app.network.projects.ProjectSync
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.ui.dialogs.SyncStateKey
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventType
import de.velnenia.scaffolding.app.ui.hoursoverview.network.downloadHoursFrom
import de.velnenia.scaffolding.app.utilities.checkForNewPermissions
import de.velnenia.scaffolding.app.utilities.currentMonth
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.getFirstAndLastDayOfMonth
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.json.JSONException
import org.koin.core.Koin
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.inject
import org.koin.core.error.ClosedScopeException
import org.koin.core.scope.Scope
import java.util.concurrent.CancellationException

/**
 * The true argument is autoInitialize, so the framework marks the account and authority as
 * syncable on an initialize request. The `by inject()` fields below resolve from `scope`, because
 * this is a KoinScopeComponent.
 */
class SyncAdapter(
    context: Context,
    private val coroutineScope: CoroutineScope,
    override val scope: Scope
) : AbstractThreadedSyncAdapter(context, true),
    KoinScopeComponent {
    /**
     * A session counts as ready only when the login is verified and a personnel number has been
     * stored. A missing login is logged as a warning and makes canSync return false.
     */
    private fun isSessionReadyForSync(adapter: SyncAdapter): Boolean {
        with(adapter) {
            val sessionReady = Prefs.loginVerified && Prefs.pnr != Prefs.UnsetPnr
            if (!sessionReady) {
                Timber.tag(SyncAdapter::class.java.simpleName).w("SyncAdapter was called without being logged in!")
            }

            return sessionReady
        }
    }

    /**
     * Steps launched here run in parallel, and their jobs go into `list` so onPerformSync can join
     * them. syncDependent is not launched: it runs in order inside the caller, so its upload,
     * working-order and hours steps finish before this method returns.
     */
    private suspend fun executeSynchronization(
        adapter: SyncAdapter,
        type: SyncType,
        bundle: Bundle,
        list: MutableList<Job>
    ) {
        Timber.tag(SyncAdapter::class.java.simpleName).d("Executing sync for $type")

        with(adapter) {
            // All launches the full set in syncIfAll. ForcedProjects only launches
            // ProjectSync.sync(). Every other type falls through to the checks below.
            if (type == SyncType.All) {
                syncIfAll(list, adapter)
            } else if (type == SyncType.ForcedProjects) {
                list.add(coroutineScope.launch {
                    ProjectSync.sync()
                })
            }

            // Runs for Vehicles or All. The resources state is marked running first, so a watcher
            // sees progress before the response sets the final state.
            executeIf(type, list, adapter, SyncType.Vehicles) {
                SyncState.markAsRunning(SyncStateKey.RESOURCES)

                val apiResponse = downloadAndPersistResources()

                SyncState.markBasedOnResponse(SyncStateKey.RESOURCES, apiResponse)
            }

            executeIf(type, list, adapter, SyncType.OwnProfilePicture) {
                syncProfilePictures(context, filesRepository, longArrayOf(Prefs.pnr))
            }

            syncContactEvents(type, adapter, list)
            syncDependent(type, adapter, bundle)
        }
    }

    /**
     * Launches `block` on the adapter's own scope, not the caller's, and records the job. The
     * caller does not wait for it, so whoever owns `list` must join it.
     */
    private suspend fun executeIf(
        type: SyncType,
        list: MutableList<Job>,
        adapter: SyncAdapter,
        compareTo: SyncType,
        block: suspend () -> Unit
    ) {
        if (type.should(compareTo)) {
            list.add(adapter.coroutineScope.launch {
                block()
            })
        }
    }

    /**
     * Contact events need at least one of the four contact-event permissions in addition to a
     * matching type. A user with only view permission still syncs.
     */
    private suspend fun syncContactEvents(
        type: SyncType,
        adapter: SyncAdapter,
        list: MutableList<Job>
    ) {
        if (can(Permission.adm_contact_event_create) || can(Permission.adm_contact_event_delete) ||
            can(Permission.adm_contact_event_edit) || can(Permission.adm_contact_event_view)
        ) {
            executeIf(type, list, adapter, SyncType.ContactEvents) {
                adapter.contactEventRepository.syncEvents()
            }
        }
    }

    /**
     * Order matters here: time events are uploaded before working orders and hours are fetched, so
     * the download includes the entries just sent. Only TimeEntries or All perform the upload and
     * the hours download. WorkingOrders and All reach syncWorkingOrders.
     */
    private suspend fun syncDependent(
        type: SyncType,
        adapter: SyncAdapter,
        bundle: Bundle
    ) {
        val totalUpload = type.should(SyncType.TimeEntries)
        if (totalUpload) {
            val uploadedEvents = adapter.addEditHoursRepository.uploadTimeTrackEvents()

            if (uploadedEvents.uploadedAnything) {
                // Example: three uploaded events send the bare action "5". One event sends action
                // "6" carrying that event's team ids, state and standalone-travel flag.
                val hasMultiple = uploadedEvents.events.size >= 2

                val intent = when {
                    uploadedEvents.uploadedAnything && hasMultiple -> Intent(
                        "5"
                    )
                    uploadedEvents.uploadedAnything && !hasMultiple -> {
                        val durationAsEvent = uploadedEvents.events[0]
                        Intent("6").apply {
                            putExtra("team", durationAsEvent.employeesList.toLongArray())
                            putExtra("state", durationAsEvent.stateEnum)

                            this.putExtra(
                                "isStandaloneTravel",
                                durationAsEvent.isStandaloneTravel
                            )
                        }
                    }
                    else -> null
                }

                intent?.let { adapter.context.sendLocalBroadcast(it) }
            }
        }

        syncWorkingOrders(type, adapter)

        // Any type other than TimeEntries or All stops here, after any working-order sync.
        if (!totalUpload) return

        SyncState.markAsRunning(SyncStateKey.HOURS)

        if (can(Permission.hours_add_driver_logbook)) {
            syncVehicleStates()
        }

        // The caller can pick which month and employee to load through the bundle. Missing keys
        // default to the current month and year and the logged-in user. For example, HoursMonth 3
        // with HoursYear 2024 gives the first to the last day of that month.
        val month = bundle.getInt("HoursMonth", currentMonth)
        val year = bundle.getInt("HoursYear", currentYear)
        val employeeId = bundle.getLong("HoursEmployee", Prefs.pnr)

        val (startDate, endDate) = getFirstAndLastDayOfMonth(year, month)

        val timeEventParams =
            TimeEventParams(employeeId, TimeEventType.Both, startDate, endDate)

        val response = downloadHoursFrom(timeEventParams)

        SyncState.markBasedOnResponse(SyncStateKey.HOURS, response)
    }

    /**
     * Runs in the calling coroutine rather than being launched, so working orders are persisted
     * before the hours download that follows in syncDependent.
     */
    private suspend fun syncWorkingOrders(type: SyncType, adapter: SyncAdapter) {
        if (type.should(SyncType.WorkingOrders)) {
            downloadPersistWorkingOrders(adapter)
        }
    }

    /**
     * Tells observers of these three content URIs to reload. It is called in onPerformSync's outer
     * finally block, so it also runs after failed or interrupted syncs.
     */
    private fun notifyContentChanged(adapter: SyncAdapter) {
        with(adapter) {
            context.notifyChange(Contract.WorkingOrderUri)
            context.notifyChange(Contract.TimeUri)
            context.notifyChange(Contract.ProjectsUri)
        }
    }

    /**
     * Setting the flag here is what makes a concurrent canSync return false until the outer
     * finally block clears it.
     */
    private fun markSyncStarted(adapter: SyncAdapter) {
        Prefs.syncing = true

        adapter.context.sendLocalBroadcast(Intent("2"))
    }

    /**
     * Lazy and resolved on first access from `scope`. Reading any of these after the scope is
     * closed throws ClosedScopeException, which onPerformSync catches only inside its coroutine.
     * The fields marked internal can be read by code elsewhere in the module.
     */
    internal val filesRepository: FilesRepository by inject()

    internal val updateNotesRepository: UpdateNotesRepository by inject()

    internal val labelRepository: LabelRepository by inject()

    internal val userRepository: UserRepository by inject()

    internal val documentRepository: DocumentRepository by inject()

    internal val matrixMeasurementRepository: MatrixMeasurementRepository by inject()

    internal val projectRepository: ProjectRepository by inject()

    internal val entityStatusRepository: EntityStatusRepository by inject()

    internal val availableActionsRepository: AvailableActionsRepository by inject()

    internal val oversizesRepository: OversizesRepository by inject()

    private val contactEventRepository: ContactEventRepository by inject()

    internal val toolsRepository: ToolsRepository by inject()

    private val addEditHoursRepository: AddEditHoursRepository by inject()

    override fun onPerformSync(
        account: Account,
        bundle: Bundle,
        authority: String,
        contentProviderClient: ContentProviderClient,
        syncResult: SyncResult
    ) {
        // Read before the session check, so a malformed sync type throws even when the sync would
        // be skipped.
        val type = getSyncType(bundle)

        Timber.tag(SyncAdapter::class.java.simpleName).i("Started onPerformSync()")

        if (canSync(this)) {
            try {
                // runBlocking keeps the framework's sync thread occupied until every step,
                // including the joinAll below, completes. This matches the rule that onPerformSync
                // must not return while work is still running.
                runBlocking(coroutineScope.coroutineContext + Dispatchers.Default) {
                    try {
                        markSyncStarted(this@SyncAdapter)

                        val list = mutableListOf<Job>()
                        val adapter = this@SyncAdapter

                        executeSynchronization(adapter, type, bundle, list)
                        // Waits for every job launched through executeIf and the ForcedProjects
                        // branch. Jobs from syncIfAll have already completed, because its
                        // coroutineScope builder waits for its own children.
                        list.joinAll()

                        checkForNewPermissions(adapter)
                    } catch (json: JSONException) {
                        // Bad JSON and coroutine cancellation are logged rather than rethrown, so
                        // the finally blocks still run and the framework sees a normal return.
                        Timber.tag(CoroutineScope::class.java.simpleName).w("Received bad JSON: $json")
                    } catch (cancellation: CancellationException) {
                        Timber.tag(CoroutineScope::class.java.simpleName).i("SyncAdapter got cancelled: $cancellation")
                    } catch (closedScope: ClosedScopeException) {
                        derror(
                            RuntimeException(
                                "Tried accessing scope but was closed",
                                closedScope
                            )
                        )
                    } finally {
                        // Runs after success and after any caught exception, so registered
                        // callbacks always observe the end of an attempt.
                        fireSyncFinishedActions(context, type)
                    }
                }
            } catch (interrupted: InterruptedException) {
                Timber.tag(SyncAdapter::class.java.simpleName).i("Sync got interrupted")
            } finally {
                Prefs.syncing = false
                Prefs.lastSyncTimestamp = KodaTimex.now()
                context.sendLocalBroadcast(Intent("3"))
                notifyContentChanged(this@SyncAdapter)

                Timber.tag(SyncAdapter::class.java.simpleName).i("Finished onPerformSync()")
            }
        } else {
            Prefs.syncing = false

            Timber.tag(SyncAdapter::class.java.simpleName).i("Sync got skipped")
        }
    }

    /**
     * Clearing the flag on cancellation keeps canSync from rejecting later runs after the
     * coroutine was stopped.
     */
    override fun onSyncCanceled() {
        super.onSyncCanceled()

        Timber.d("OnSyncCanceled")

        Prefs.syncing = false
    }

    override fun onSyncCanceled(thread: Thread?) {
        super.onSyncCanceled(thread)

        Timber.d("OnSyncCanceled with $thread")

        Prefs.syncing = false
    }

    /**
     * Both the login state and the running flag must allow the sync. Example: a verified login
     * with Prefs.syncing still true is skipped.
     */
    private fun canSync(adapter: SyncAdapter): Boolean {
        with(adapter) {
            return isSessionReadyForSync(adapter) && !Prefs.syncing
        }
    }

    /**
     * The coroutineScope builder suspends until every child launched here finishes. If one child
     * fails, it cancels its siblings and rethrows to onPerformSync. Security boxes and contact
     * persons are called directly in this coroutine instead of being launched, so they hold up the
     * launches after them.
     */
    private suspend fun syncIfAll(list: MutableList<Job>, adapter: SyncAdapter) = kotlinx.coroutines.coroutineScope {
        list += launch { adapter.checkUpdateNotes() }
        list += launch { adapter.syncLabels() }
        list += launch { runDefaultDocumentSync(adapter) }

        // Each optional step is gated by a permission or a can/should check evaluated once, at the
        // moment it is reached.
        if (can(Permission.adm_secbox)) {
            syncSecurityBoxes()
        }

        list += launch { runWorkflowAutomationSync(adapter) }
        list += launch { adapter.syncEntityStatus() }
        list += launch { runAvailableActionsSync(adapter) }
        list += launch { adapter.syncOversizes() }
        list += launch { adapter.syncTools() }
        list += launch { syncEmployeesWithState() }

        if (can(Permission.adm_standalone_travel)) {
            list += launch { adapter.syncProjectTracking() }
        }

        if (can(Permission.tab_quotation_requests)) {
            list += launch { adapter.syncQuotationRequests() }
        }

        if (adapter.canSyncCustomers()) {
            list += launch { syncCustomersWithState() }
        }

        if (adapter.canSyncSuppliers()) {
            list += launch { syncSuppliersWithState() }
        }

        if (adapter.canSyncAddresses()) {
            list += launch { syncAddresses() }
        }

        if (adapter.canSyncContactPersons()) {
            syncContactPersons()
        }

        list += launch { adapter.profilePicturesStep() }

        if (adapter.canSyncTaxValues()) {
            list += launch { runTaxValueDownload() }
        }

        if (ProjectSync.canSyncProjects()) {
            list += launch { runProjectSync() }
        }

        if (adapter.shouldSyncTeam()) {
            list += launch { runTeamSync() }
        }

        if (adapter.canSyncSchemasForWorkingOrders()) {
            list += launch { runDocumentSchemaSync(adapter) }
        }

        list += launch { syncPhotoUploads() }
        list += launch { runWorkingOrderFilterSync() }
        list += launch { runWorkingOrderColorIndicatorSync(adapter) }
        list += launch { adapter.permissionGroupsStep() }
        list += launch { adapter.codesStep() }
        list += launch { runLatestUpdateCheck(adapter) }
        list += launch { adapter.postVersionInfo() }

        if (can(Permission.user_web_view)) {
            list += launch { adapter.syncUserWeblinks() }
        }

        if (can(Permission.matrix_measurement)) {
            list += launch {
                adapter.syncAvailableAccessories()
            }
        }

        list += launch { adapter.businessUnitsStep() }
        list += launch { adapter.syncTaskEntries() }
        list += launch { uploadFcmTokenIfNeeded() }
    }

    fun onCreated() {
        Timber.d("Created SyncAdapter")
    }

    fun onDestroyed() {
        Timber.d("Cleaning up SyncAdapter")
    }

    /**
     * The "4" extra must hold a valid ordinal of SyncType; values() indexing throws for anything
     * outside 0 to 9. Example: 4 selects TimeEntries. A bundle without the key means a full sync.
     */
    private fun getSyncType(bundle: Bundle): SyncType {
        val syncType =
            if (bundle.containsKey("4")) {
                SyncType.values()[bundle.getInt(
                    "4"
                )]
            } else {
                SyncType.All
            }

        return syncType
    }

    enum class SyncType {
        All,
        Documentation,
        WorkingOrders,
        WorkingOrderResources,
        TimeEntries,
        SingleStates,
        OwnProfilePicture,
        ForcedProjects,
        Vehicles,
        ContactEvents;

        /**
         * All matches every step, and any other type matches only itself. Example:
         * TimeEntries.should(WorkingOrders) is false, while All.should(WorkingOrders) is true.
         */
        fun should(type: SyncType) = ordinal == All.ordinal || ordinal == type.ordinal
    }

    override fun closeScope() {
        super<KoinScopeComponent>.closeScope()
    }

    override fun getKoin(): Koin {
        return super<KoinScopeComponent>.getKoin()
    }

    /**
     * `async` picks the dispatcher the callback runs on. `type` defaults to All and is passed
     * along with the finished sync's type when the callback runs.
     */
    data class Action(
        val async: Boolean,
        val type: SyncType = SyncType.All,
        val block: (context: Context) -> Unit
    )

    companion object {
        /**
         * Shared by every adapter instance for the life of the process. Registrations are appended
         * and never removed here, so registering the same block twice runs it twice.
         */
        internal val syncFinishedActions = mutableListOf<Action>()

        /**
         * Splits the callbacks by their async flag. The async ones run on the IO dispatcher first,
         * and the rest run on the main thread only after the IO batch returns, because withContext
         * suspends until its block completes.
         */
        internal suspend fun fireSyncFinishedActions(context: Context, type: SyncType) {
            val asyncExtensions = mutableListOf<Action>()
            val syncExtensions = mutableListOf<Action>()

            for (action in syncFinishedActions) {
                if (action.async) {
                    asyncExtensions += action
                } else {
                    syncExtensions += action
                }
            }

            withContext(Dispatchers.IO) {
                runFinishedActions(asyncExtensions, type, context)
            }

            withContext(Dispatchers.Main) {
                runMatchingFinishedActions(syncExtensions, type, context)
            }
        }

        /**
         * Appends a callback to the shared list. It takes effect from the next
         * fireSyncFinishedActions call onward.
         */
        fun registerOnSyncFinished(
            async: Boolean,
            type: SyncType = SyncType.All,
            block: (context: Context) -> Unit
        ) {
            syncFinishedActions += Action(
                async,
                type,
                block
            )
        }
    }
}
