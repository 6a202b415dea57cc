/*
 * Shows one dialog that reports sync progress per category: download rows switch between a spinner
 * and a done icon, and the three upload rows also show a "current/total" count. show() first
 * computes totals from unsynced local data and pending work, then builds the dialog. The dialog's
 * show listener attaches WorkManager and network observers and starts a one-second polling loop;
 * its dismiss listener detaches them and clears the shared maps. Observers write states into
 * SyncState, and the polling loop reads them back to redraw each row, so SyncState is the hand-off
 * between the two. Totals must be in stateTotals before row observers fire, because updateRowState
 * ignores keys that have no total.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.await
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.utilities.App
import de.velnenia.scaffolding.app.utilities.Update
import de.velnenia.scaffolding.app.utilities.extensions.combinedLiveDataOf
import de.velnenia.scaffolding.app.utilities.extensions.countOrZero
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import de.velnenia.scaffolding.databinding.DialogSyncRowBinding
import de.velnenia.scaffolding.databinding.DialogSyncStateBinding
import io.realm.Realm
import java.util.UUID
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.scope.ScopeActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Held as a process-wide object, so its flag, job and maps are shared by every activity that opens
 * the dialog.
 */
object SyncStatusDialog : KoinComponent {
    private val documentRepository: DocumentRepository by inject()
    /**
     * Blocks a second dialog. It is set in show() and in the show listener, and reset by the
     * dismiss listener or when the launching coroutine ends with an error or cancellation.
     */
    private var dialogShown = false
    /**
     * The polling loop started when the dialog shows, kept so stopObserving can cancel it.
     */
    private var syncJob: Job? = null
    /**
     * Per upload key, the ids of work seen running, blocked or enqueued; computeRunningProgress
     * keeps counting such work after it finishes.
     */
    private val trackedWorkIds = mutableMapOf<SyncStateKey, Set<UUID>>()

    /**
     * Holds totals only for DOCUMENT_UPLOAD, STATUS_UPLOAD and FILE_UPLOAD; computeTotalAmounts
     * fills it and dismissal clears it.
     */
    private val stateTotals = mutableMapOf<SyncStateKey, Int>()

    /**
     * Repeated calls while a dialog is open or still being built do nothing.
     */
    fun show(act: ScopeActivity) {
        // dialogShown is checked and set under the object's lock, so two quick calls cannot both
        // pass.
        synchronized(this) {
            if (!dialogShown) {
                SyncState.reset()
                dialogShown = true
                // launchWhenCreated waits until the activity is at least created and is cancelled
                // when its lifecycle is destroyed; the totals query suspends inside it.
                act.lifecycleScope.launchWhenCreated {
                    val binding = DialogSyncStateBinding.inflate(LayoutInflater.from(act))
                    val start = System.currentTimeMillis()
                    // Must finish before the observers are created and attached, because row
                    // observers read stateTotals.
                    computeTotalAmounts(binding)
                    val took = System.currentTimeMillis() - start
                    Log2.e("computeTotalAmounts took $took")
                    val wrapper = createObserverWrappers(binding)
                    val networkObserver = getNetworkObserver()
                    val dialog = MaterialDialog.Builder(act)
                        .customView(binding.root, false)
                        .autoDismiss(false)
                        .showListener {
                            startObserving(binding, wrapper, networkObserver)
                            dialogShown = true
                        }
                        .dismissListener {
                            stopObserving(wrapper, networkObserver)
                            // Lets the next show() call build a new dialog.
                            dialogShown = false
                        }
                        .positiveText(R.string.hideDialog)
                        .build()
                    // Labels and row visibility are set after building but before showing, so the
                    // dialog appears fully labelled.
                    setupBinding(binding, act)
                    showVisibleRows(binding)
                    dialog.show()
                    // A destroyed activity does not dismiss its dialog, so the dismiss listener would never run
                    act.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
                    })
                }.invokeOnCompletion { if (it != null) dialogShown = false } // destroyed before the dialog showed
            }
        }
    }

    /**
     * Sets each row's label. Only the three upload rows reveal their count view, and the update
     * banner opens the store through Update's intent.
     */
    private fun setupBinding(binding: DialogSyncStateBinding, act: Activity) {
        binding.customers.statusText.setText(R.string.customers)
        binding.suppliers.statusText.setText(R.string.suppliers)
        binding.employees.statusText.setText(R.string.employees)
        binding.resources.statusText.setText(R.string.resources)
        binding.requests.statusText.setText(R.string.quotationRequests)
        binding.projects.statusText.setText(R.string.projects)
        binding.workingOrders.statusText.setText(R.string.workingOrders)
        binding.filesDownload.statusText.setText(R.string.files)
        binding.hours.statusText.setText(R.string.hours)

        binding.statusUpload.apply {
            statusText.setText(R.string.syncStateStatusUpload)
            statusCount.show()
        }
        binding.documentUpload.apply {
            statusText.setText(R.string.syncStateDocumentUpload)
            statusCount.show()
        }
        binding.filesUpload.apply {
            statusText.setText(R.string.files)
            statusCount.show()
        }
        binding.updateLayout.setOnClickListener {
            act.startActivity(Update.getToPlayStoreIntent(act))
        }
    }

    /**
     * Reacts only to a lost connection (false); a returning connection (true) is ignored here, so
     * rows are not reset when the network comes back.
     */
    private fun getNetworkObserver(): Observer<Boolean> {
        return Observer<Boolean> {
            if (!it) {
                SyncState.onNetworkConnectionLost()
            }
        }
    }

    private fun startObserving(
        binding: DialogSyncStateBinding,
        wrapper: List<ObserverWrapper>,
        networkObserver: Observer<Boolean>
    ) {
        // observeForever is not tied to a lifecycle, so every observer added here must be removed
        // in stopObserving, or it outlives the dialog.
        VeroApp.networkManager.state.observeForever(networkObserver)
        wrapper.forEach { w ->
            observeSafely(w.source, w.observer)
        }
        // Each run of the show listener starts a new polling job and overwrites syncJob.
        setupSyncObserverThread(binding)

        // apply initial state
        networkObserver.onChanged(App.isNetworkAvailable())
    }

    private fun stopObserving(
        wrapper: List<ObserverWrapper>,
        networkObserver: Observer<Boolean>
    ) {
        // Cancelling the poll and clearing ids and totals gives the next dialog a fresh start;
        // computeTotalAmounts refills the totals before observers are attached again.
        VeroApp.networkManager.state.removeObserver(networkObserver)
        wrapper.forEach { w ->
            removeObserverSafely(w.source, w.observer)
        }
        syncJob?.cancel()
        syncJob = null
        trackedWorkIds.clear()
        stateTotals.clear()
    }

    /**
     * Rows are only revealed here, never hidden, and only for keys where SyncState.shouldShow
     * returns true.
     */
    private fun showVisibleRows(binding: DialogSyncStateBinding) {
        if (SyncState.shouldShow(SyncStateKey.CUSTOMERS)) {
            binding.customers.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.SUPPLIERS)) {
            binding.suppliers.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.EMPLOYEES)) {
            binding.employees.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.RESOURCES)) {
            binding.resources.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.QUOTATION_REQUESTS)) {
            binding.requests.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.PROJECTS)) {
            binding.projects.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.WORKING_ORDERS)) {
            binding.workingOrders.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.FILES)) {
            binding.filesDownload.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.HOURS)) {
            binding.hours.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.STATUS_UPLOAD)) {
            binding.statusUpload.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.DOCUMENT_UPLOAD)) {
            binding.documentUpload.root.show()
        }
        if (SyncState.shouldShow(SyncStateKey.FILE_UPLOAD)) {
            binding.filesUpload.root.show()
        }
    }

    /**
     * computes counts and sets to initial state
     */
    private suspend fun computeTotalAmounts(binding: DialogSyncStateBinding) {
        // The database and WorkManager queries run on the IO dispatcher; the row texts are then
        // written back on Main.
        withContext(Dispatchers.IO) {
            val (documents, files) = fetchUnsyncedDocumentsAndFiles()

            val documentsWithPhotoAmount = countDocumentEntries(documents)
            val statusUploads = getPendingWorkCount()

            val runningDocumentUploads = countDocumentUploads()
            val runningWorkerUploads = countWorkerUploads()
            val runningFileUploads = filesRunningCount()

            // Each total is the work still waiting plus the progress already in flight. Example: 4
            // unsynced documents and a running DocumentUploadWorker reporting Current 2 give a
            // document total of 6.
            val documentUploadAmount = documents.size + runningDocumentUploads
            val statusUploadAmount = statusUploads + runningWorkerUploads
            // The file total adds photos counted inside documents, unsynced standalone photo
            // entries, and the running progress of photo and measurement uploads.
            val fileUploadAmount =
                documentsWithPhotoAmount +
                        files.size +
                        runningFileUploads

            stateTotals[SyncStateKey.DOCUMENT_UPLOAD] = documentUploadAmount
            stateTotals[SyncStateKey.STATUS_UPLOAD] = statusUploadAmount
            stateTotals[SyncStateKey.FILE_UPLOAD] = fileUploadAmount

            withContext(Dispatchers.Main) {
                // Current counts are written before totals. updateStatusRowWithCurrent reads the
                // old total from the text, and the later updateStatusRowWithTotal then sets
                // running or pending, replacing any success the first call marked.
                updateStatusRowWithCurrent(
                    binding.documentUpload,
                    runningDocumentUploads,
                    SyncStateKey.DOCUMENT_UPLOAD
                )
                updateStatusRowWithCurrent(
                    binding.statusUpload,
                    runningWorkerUploads,
                    SyncStateKey.STATUS_UPLOAD
                )
                updateStatusRowWithCurrent(
                    binding.filesUpload,
                    runningFileUploads,
                    SyncStateKey.FILE_UPLOAD
                )

                updateStatusRowWithTotal(
                    binding.documentUpload,
                    documentUploadAmount,
                    SyncStateKey.DOCUMENT_UPLOAD
                )
                updateStatusRowWithTotal(
                    binding.statusUpload,
                    statusUploadAmount,
                    SyncStateKey.STATUS_UPLOAD
                )
                updateStatusRowWithTotal(
                    binding.filesUpload,
                    fileUploadAmount,
                    SyncStateKey.FILE_UPLOAD
                )
            }
        }
    }

    private fun setupSyncObserverThread(binding: DialogSyncStateBinding) {
        // poll the sync state every second
        syncJob = GlobalScope.launch(Dispatchers.Default) {
            while (true) {
                // The flag is read off the main thread; only the view changes switch to Main.
                val hasUpdateFound = SyncState.hasFoundUpdate
                withContext(Dispatchers.Main) {
                    if (hasUpdateFound) {
                        // The banner is only shown, never hidden again, while the dialog stays
                        // open.
                        binding.updateLayout.show()
                    }
                    updateRowFinished(binding.customers, SyncStateKey.CUSTOMERS)
                    updateRowFinished(binding.suppliers, SyncStateKey.SUPPLIERS)
                    updateRowFinished(binding.employees, SyncStateKey.EMPLOYEES)
                    updateRowFinished(binding.resources, SyncStateKey.RESOURCES)
                    updateRowFinished(binding.requests, SyncStateKey.QUOTATION_REQUESTS)
                    updateRowFinished(binding.projects, SyncStateKey.PROJECTS)
                    updateRowFinished(binding.workingOrders, SyncStateKey.WORKING_ORDERS)
                    updateRowFinished(binding.filesDownload, SyncStateKey.FILES)
                    updateRowFinished(binding.hours, SyncStateKey.HOURS)

                    updateRowFinished(binding.statusUpload, SyncStateKey.STATUS_UPLOAD)
                    updateRowFinished(binding.documentUpload, SyncStateKey.DOCUMENT_UPLOAD)
                    updateRowFinished(binding.filesUpload, SyncStateKey.FILE_UPLOAD)
                }

                delay(1000)
            }
        }
    }

    /**
     * Pending status-upload work from the DAO, later added to running status-upload progress to
     * form the status total.
     */
    private suspend fun getPendingWorkCount(): Int {
        return VeroApp.woStatusDao.getAmountOfPendingWork()
    }

    private fun requestDownloadLiveData(): LiveData<List<WorkInfoWrapper>> {
        return workInfoLiveDataByTag("RequestDownloadWorker")
    }

    private fun projectLiveData(): LiveData<List<WorkInfoWrapper>> {
        return workInfoLiveDataByTag("ProjectDownloadWorker")
    }

    private fun workingOrderLiveData(): LiveData<List<WorkInfoWrapper>> {
        return workInfoLiveDataByTag("WorkingOrderDownloadWorker")
    }

    private fun uploadTagLiveData(): LiveData<List<WorkInfoWrapper>> {
        return workInfoLiveDataByTag("workerUploadTag")
    }

    private fun documentUploadLiveData(): LiveData<List<WorkInfoWrapper>> {
        return workInfoLiveDataByTag("DocumentUploadWorker")
    }

    /**
     * The files row follows both photo and graphical-measurement work, plus
     * PhotoUploadWorker.progress, through one combined source.
     */
    private fun photoUploadLiveData(): LiveData<List<WorkInfoWrapper>> {
        return combinedLiveDataOf(
            workInfoLiveDataByTag("PhotoUploadWorker"),
            workInfoLiveDataByTag("UploadGraphicalMeasurementWorker"),
            PhotoUploadWorker.progress
        )
    }

    /**
     * Sums the in-flight "Current" progress of both file-upload tags.
     */
    private suspend fun filesRunningCount(): Int {
        return listOf(
            "PhotoUploadWorker",
            "UploadGraphicalMeasurementWorker"
        ).sumOf {
            extractRunningProgress(it)
        }
    }

    private suspend fun countDocumentUploads(): Int {
        return extractRunningProgress("DocumentUploadWorker")
    }

    private suspend fun countWorkerUploads(): Int {
        return extractRunningProgress("workerUploadTag")
    }

    /**
     * Suspends until WorkManager returns the list. Finished work is excluded, so a total built
     * from this counts only progress still in flight.
     */
    private suspend fun extractRunningProgress(tag: String): Int {
        // filter out done/failed etc states
        return VeroApp.workManager.getWorkInfosByTag(tag)
            .await()

            // filter running/enqueued states
            .filter { !it.state.isFinished }

            // extract progress data
            .map { it.progress }

            // just sum up progress
            .sumProgress()

    }

    /**
     * Converts each emission into wrappers, so succeeded work carries its output data in place of
     * progress.
     */
    private fun workInfoLiveDataByTag(tag: String): LiveData<List<WorkInfoWrapper>> {
        return VeroApp.workManager.getWorkInfosByTagLiveData(tag).map { infos ->
            infos.toWorkInfoWrappers()
        }
    }

    private fun createObserverWrappers(
        binding: DialogSyncStateBinding
    ): List<ObserverWrapper> {
        // Row observers set both the state and the count text of the three upload rows. Group
        // observers only set states, and the working-order one covers both WORKING_ORDERS and
        // FILES.
        return listOf(
            // upload workers (DocumentUploadWorker)
            createRowObserver(
                SyncStateKey.DOCUMENT_UPLOAD,
                binding.documentUpload,
                documentUploadLiveData()
            ),

            // status upload workers
            createRowObserver(
                SyncStateKey.STATUS_UPLOAD,
                binding.statusUpload,
                uploadTagLiveData()
            ),

            // photo upload worker (PhotoUploadWorker)
            // NOTE: we combine multiple worker here...
            createRowObserver(
                SyncStateKey.FILE_UPLOAD,
                binding.filesUpload,
                photoUploadLiveData()
            ),

            // workers working on multiple synckeys
            createGroupObserver(
                workingOrderLiveData(),
                SyncStateKey.WORKING_ORDERS,
                SyncStateKey.FILES
            ),

            // download states (ProjectDownloadWorker)
            createGroupObserver(
                projectLiveData(),
                SyncStateKey.PROJECTS
            ),

            // download states (RequestDownloadWorker)
            createGroupObserver(
                requestDownloadLiveData(),
                SyncStateKey.QUOTATION_REQUESTS
            )
        )
    }

    private fun createRowObserver(
        key: SyncStateKey,
        binding: DialogSyncRowBinding,
        liveData: LiveData<List<WorkInfoWrapper>>
    ): ObserverWrapper {
        // LiveData calls observers on the main thread, so updateRowState can touch the row views
        // directly.
        return ObserverWrapper(liveData) {
            updateRowState(key, binding, it)
        }
    }

    private fun createGroupObserver(
        liveData: LiveData<List<WorkInfoWrapper>>,
        vararg keys: SyncStateKey
    ): ObserverWrapper {
        return ObserverWrapper(liveData) {
            updateGroupState(keys, it)
        }
    }

    /**
     * update status of [keys] based on [list]
     */
    private fun updateGroupState(
        keys: Array<out SyncStateKey>,
        list: List<WorkInfoWrapper>
    ) {
        // if network is lost -> do nothing
        if (!App.isNetworkAvailable()) {
            return
        }

        // all() on an empty list is true, so a tag with no work at all marks its keys succeeded.
        // Example: one RUNNING working-order entry marks both WORKING_ORDERS and FILES running.
        if (list.all { it.state.isFinished }) {
            keys.forEach { SyncState.markAsSucceeded(it) }
        } else {
            keys.forEach { SyncState.markAsRunning(it) }
        }
    }

    private fun updateRowFinished(binding: DialogSyncRowBinding, key: SyncStateKey) {
        if (SyncState.isFinished(key)) {
            binding.statusSync.hide()
            // drawablesRes may return null, and 0 then clears the image.
            binding.statusSyncDone.setImageResource(SyncState.drawablesRes(key) ?: 0)
            binding.statusSyncDone.show()
        } else {
            // Resource 0 removes any earlier done icon before the spinner shows again.
            binding.statusSyncDone.setImageResource(0)
            binding.statusSyncDone.hide()
            binding.statusSync.show()
        }
    }

    private fun updateRowState(
        key: SyncStateKey,
        binding: DialogSyncRowBinding,
        list: List<WorkInfoWrapper>
    ) {
        // Keys with no computed total are ignored. A total of 0 means nothing to upload, so that
        // row is marked succeeded at once, even while offline.
        val total = stateTotals[key] ?: return
        if (total == 0) {
            SyncState.markAsSucceeded(key)
            return
        }
        // if network is lost -> do nothing
        if (!App.isNetworkAvailable()) {
            return
        }

        // Order matters: unfinished work wins over failures, so a row shows failed only once all
        // its work has stopped and at least one entry failed.
        if (list.any { !it.state.isFinished }) {
            SyncState.markAsRunning(key)
        } else if (list.any { it.state == WorkInfo.State.FAILED }) {
            SyncState.markAsFailed(key)
        } else if (list.all { it.state.isFinished }) {
            SyncState.markAsSucceeded(key)
        } else {
            SyncState.markAsRunning(key)
        }
        // Progress is recomputed from the list and written as the new current count, which marks
        // the row succeeded once it reaches the total.
        updateStatusRowWithCurrent(binding, computeRunningProgress(list, key), key)
    }

    private fun List<WorkInfo>.toWorkInfoWrappers(): List<WorkInfoWrapper> {
        return map {
            WorkInfoWrapper(
                id = it.id,
                state = it.state,
                progress = when (it.state) {
                    // WorkManager keeps progress only while work runs, so succeeded work reports
                    // its output data instead.
                    WorkInfo.State.SUCCEEDED -> it.outputData
                    else -> it.progress
                }
            )
        }
    }

    /**
     * sums up the progress of the running work for [key] and remembers the ids
     * of running and pending work.
     */
    private fun computeRunningProgress(
        list: List<WorkInfoWrapper>,
        key: SyncStateKey
    ):
            Int {
        // Example: the first list has A RUNNING with Current 2 and B ENQUEUED, which gives 2 and
        // tracks A and B. If A is next SUCCEEDED with output Current 5 and B is RUNNING with
        // Current 1, both count and the result is 6.
        val previousRunning = trackedWorkIds[key] ?: emptySet()
        val running = list
            .filter {
                it.state == WorkInfo.State.RUNNING || previousRunning.contains(it.id)
            }
        val pending = list
            .filter {
                listOf(
                    WorkInfo.State.BLOCKED, WorkInfo.State.ENQUEUED
                ).contains(it.state)
            }
        val runningOrPending = running + pending
        // Ids are only added, never removed, until stopObserving clears the map, so work stays
        // counted once it has been seen.
        trackedWorkIds[key] = previousRunning + runningOrPending.map { it.id }
        return running.map { it.progress }.sumProgress()
    }

    private fun updateStatusRowWithCurrent(
        binding: DialogSyncRowBinding,
        newCurrent: Int,
        key: SyncStateKey
    ) {
        // Parses the "current/total" text and keeps its second number. Example: "3/7" with
        // newCurrent 7 becomes "7/7" and marks the key succeeded.
        val (_, to) = binding.statusCount.text
            .split('/')
            .mapNotNull { it.toIntOrNull() }
        Log2.e("updateStatusRowWithCurrent($key) = $newCurrent/$to")
        binding.statusCount.text = "$newCurrent/$to"
        if (newCurrent == to) {
            SyncState.markAsSucceeded(key)
        }
    }

    private fun updateStatusRowWithTotal(
        binding: DialogSyncRowBinding,
        newTotal: Int,
        key: SyncStateKey
    ) {
        // Keeps the first number of the text. Example: "2/0" with newTotal 5 becomes "2/5" and
        // marks the key running.
        val (current) = binding.statusCount.text
            .split('/')
            .mapNotNull { it.toIntOrNull() }
        Log2.e("updateStatusRowWithTotal($key) = $current/$newTotal")
        binding.statusCount.text = "$current/$newTotal"

        if (newTotal == 0) {
            // nothing to upload for this row, so it stays pending
            SyncState.markAsPending(key)
        } else {
            SyncState.markAsRunning(key)
        }
    }


    private fun removeObserverSafely(
        source: LiveData<List<WorkInfoWrapper>>,
        observer: Observer<List<WorkInfoWrapper>>?
    ) {
        // the observer may be null
        observer?.let {
            source.removeObserver(it)
        }
    }

    private fun observeSafely(
        source: LiveData<List<WorkInfoWrapper>>,
        observer: Observer<List<WorkInfoWrapper>>?
    ) {
        // the observer may be null
        observer?.let {
            source.observeForever(it)
        }
    }

    /**
     * sums up the "Current" progress entries of the given progress data
     */
    private fun List<Data>.sumProgress(): Int {
        // Each entry adds its "Current" int, or 0 when the key is absent. Example: entries with
        // Current 2 and 3, plus one without the key, sum to 5.
        if (isEmpty()) {
            return 0
        }
        return map { it.getInt("Current", 0) }.sum()
    }

    /**
     * counts up the amount of photos which are attached to documentation entries
     *
     * @param documents the list of documentation entries
     * @return the amount of photos which are attached to documents
     */
    private fun countDocumentEntries(documents: List<DocumentEntry>): Int {
        // Only children that are local files or graphical measurements count, each adding the
        // countOrZero of its reportedValues; other children add nothing.
        return documents.flatMap { it.children }.filter {
            it.isLocalFile() || it.isGraphicalMeasurement()
        }.sumOf {
            it.reportedValues.countOrZero()
        }
    }

    /**
     * fetches all local unsynced documents
     * @return documents and files which have not been synced to the webserver yet.
     */
    private suspend fun fetchUnsyncedDocumentsAndFiles(): Pair<List<DocumentEntry>, List<PhotoEntry>> {
        // Both queries run on the main dispatcher even though the caller is on IO; the nested
        // switch keeps the Realm query on Main as well.
        return withContext(Dispatchers.Main) {
            val documents = documentRepository.fetchUnsynced()
            val files = withContext(Dispatchers.Main) {
                // use closes the default Realm instance once the photos are fetched.
                Realm.getDefaultInstance().use {
                    PhotoEntry.fetchUnsyncedPhotosAwait(it)
                }
            }
            return@withContext documents to files
        }
    }

}
