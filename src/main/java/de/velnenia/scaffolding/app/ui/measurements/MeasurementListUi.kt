/*
 * Edits a project's measurement list and, on done, saves it to Realm as one head entry with child
 * positions, then returns the result to the caller. onViewCreated fills the view from the
 * preselected head entry or from saved state. View edits and results from another activity set
 * hasUnsavedChanges, which also drives the done item's visibility and the back behaviour. Done
 * builds the head entry and positions, suspends until an async Realm transaction finishes, then
 * sets the result intent and finishes the activity.
 */
package de.velnenia.scaffolding.app.ui.measurements

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.measurements.MeasurementWrapper.Manual
import de.velnenia.scaffolding.app.ui.measurements.MeasurementWrapper.Predefined
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use

/**
 * rowId is only echoed back in the result intent. preselected is the id used to fetch an existing
 * head entry.
 */
class MeasurementListUi(
        private val rowId: Long,
        val project: Long,
        val preselected: String?
) : UI() {

    /**
     * Keys for intent extras. ROW_ID, HEAD_ID and POSITION_AMOUNT carry the save result back to
     * the caller.
     */
    companion object {
        const val ROW_ID = "RowId"
        const val PRESELECTED_ID = "PreselectedId"
        const val HEAD_ID = "HeadId"
        const val POSITION_AMOUNT = "PositionAmount"
    }

    private var menuItem: MenuItem? = null
    private var headEntry: OversizesHeadEntry? = null
    /**
     * The setter mirrors the flag onto the done item's visibility. Before createdMenu stores the
     * item, only the field changes.
     */
    internal var hasUnsavedChanges = false
        set(value) {
            menuItem?.show(value)
            field = value
        }

    /**
     * Assigned in createView. The done action and onSaveInstanceState read it, so they must not
     * run before the view exists.
     */
    internal lateinit var view: MeasurementListViews

    /**
     * Reuses the loaded entry, or creates a "Head" entry dated today in UTC. Either way it
     * refreshes the relKeys to the current project and stamps updatedAt and updatedBy.
     */
    private fun buildHeadEntry(): OversizesHeadEntry {
        val head = headEntry ?: OversizesHeadEntry(detailDesc = "Head", evaluationDate = today().toUtc())
        head.relKeys = RelKeys.forProject(project)
        head.updatedAt = today().toUtc()
        head.updatedBy = Prefs.pnr
        return head
    }

    /**
     * Each manual measurement becomes a title row, then its values parented to that title, then a
     * sum row. A manual measurement with 2 values yields 4 positions.
     */
    private fun buildManualPositions(list: List<Manual>): List<OversizesPositionEntry> {
        return list.flatMap { measurement ->
            val name = measurement.name
            val posHead = OversizesPositionEntry.titleHead(name, measurement.info)
            val posFoo = OversizesPositionEntry.titleSum(name)
            listOf(posHead) + predefinedPositions(measurement.values, posHead) + listOf(posFoo)
        }
    }

    /**
     * Predefined positions always come before manual groups, whatever the input order. For
     * example, [Manual A with 1 value, Predefined P] gives [P, A title, A value, A sum].
     */
    private fun collectPositions(list: List<MeasurementWrapper>): List<OversizesPositionEntry> {
        val predefined = list.filterIsInstance<Predefined>()
        val manual = list.filterIsInstance<Manual>()
        return predefinedPositions(predefined) + buildManualPositions(manual)
    }

    private fun predefinedPositions(
            list: List<Predefined>,
            parent: OversizesPositionEntry? = null
    ): List<OversizesPositionEntry> {
        return list.map { OversizesPositionEntry.fromMeasurementWrapper(it, parent) }
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        super.createMenu(activity)
        return listOf(DoneToolbarItem(!hasUnsavedChanges) {
            // Built before the coroutine starts, so later view edits don't change what gets saved.
            val headEntry = buildHeadEntry()
            val positions = collectPositions(view.measurements)
            activity.launchWhenCreated {
                withContext(Dispatchers.Main) {
                    Realm.getDefaultInstance().use { realm ->
                        withContext(Dispatchers.Main) {
                            // Bridges Realm's callbacks to a suspension. On error the exception
                            // propagates, so the result and finish below are skipped. `use` closes
                            // the Realm only after the transaction completes.
                            suspendCancellableCoroutine<Unit> { continuation ->
                                realm.executeTransactionAsync({
                                    // Runs on Realm's background thread. It deletes the head's
                                    // stored positions before replacing the list, then upserts the
                                    // head together with the new positions.
                                    OversizesHeadEntry.wipePositionsFor(headEntry, it)
                                    headEntry.positions.clear()
                                    headEntry.positions.addAll(positions)
                                    it.copyToRealmOrUpdate(headEntry)
                                }, {
                                    continuation.resume(Unit)
                                }, {
                                    continuation.resumeWithException(it)
                                })
                            }
                        }
                    }
                }
                val intent = intentOf {
                    putExtra(ROW_ID, rowId)
                    putExtra(HEAD_ID, headEntry.id)
                    putExtra(POSITION_AMOUNT, positions.size)
                }
                act.setResult(Activity.RESULT_OK, intent)
                act.finish()
            }
        })
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        view = MeasurementListViews.instantiate(ui) { markUnsaved() }
        ui.setToolbarTitle(R.string.measurements)
        return view.root
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        super.createdMenu(items, activity)
        // Index 0 is the single done item returned by createMenu.
        menuItem = items[0]
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only successful results of this request count. The list is marked unsaved even when the
        // intent is null.
        if (requestCode == RequestCodes.CreateMeasurementFromDOS && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                handleActivityResult(intent)
            }
            markUnsaved()
        }
    }

    override fun onBack(context: Context): BackAction {
        // With unsaved changes, handleBackButton takes over and the default back press is
        // suppressed.
        return if (this.hasUnsavedChanges) {
            handleBackButton()
            BackAction.Own
        } else BackAction.SuperOnBackPressed
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated when the bundle is non-null.
        outState.putParcelableArrayList("Measurements", ArrayList(view.measurements))
    }

    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        super.onViewCreated(act, bundle)
        // On a fresh start without a preselected id, or when no entry is found, the method returns
        // and the adapter is never filled. On restore, the head entry is fetched again so that
        // saving updates the same entry, and the list comes from the bundle.
        val list = if (bundle == null) {
            val entry = preselected?.let(OversizesHeadEntry.Companion::fetchById)
            if (entry == null) return
            headEntry = entry
            MeasurementWrapper.fromOversizeHead(entry)
        } else {
            headEntry = preselected?.let(OversizesHeadEntry.Companion::fetchById)
            bundle.getParcelableArrayList<MeasurementWrapper>("Measurements") ?: emptyList()
        }
        view.updateAdapter(list)
    }

    private fun markUnsaved() {
        hasUnsavedChanges = true
    }
}
