/*
 * Records a fuel amount for the current booking from a standalone travel detail screen. Tapping
 * the punch clock's work area opens a numeric dialog. A valid number goes to saveFuelEntry, which
 * looks up the latest parent vehicle state for the project and working order and writes a new fuel
 * entry based on it in an async Realm transaction. It then syncs vehicle states and shows a toast.
 * newInstance stores the fragment type and relation keys as arguments.
 */
package de.velnenia.scaffolding.app.ui.standalonetravel

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.vehicles.getLastParentStateForWo
import de.velnenia.scaffolding.app.database.vehicles.getUidForNewEntry
import de.velnenia.scaffolding.app.network.syncVehicleStates
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import io.realm.Realm
import logging.Log2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class StandaloneTravelFragment : DetailFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindWorkLayoutClick()
    }

    private fun bindWorkLayoutClick() {
        // Tapping the punch clock's work area opens the fuel dialog for this fragment.
        detailViews.punchClock.workLayout.setOnClickListener { showFuelDialog(this) }
    }

    companion object {
        fun newInstance(
            projectId: Long,
            workingOrderId: Long
        ): StandaloneTravelFragment {
            val detailFragment = StandaloneTravelFragment()

            val args = Bundle()
            args.putSerializable("fragmentType", DetailFragmentType.StandaloneTravel)
            // A working order id of 0 means none was given, so the keys cover only the project.
            // For example, (7, 0) uses forProject(7), while (7, 12) uses forWorkingOrder(7, 12).
            args.putParcelable(
                "rel_keys",
                if (workingOrderId == 0L) RelKeys.forProject(projectId)
                else RelKeys.forWorkingOrder(projectId, workingOrderId)
            )
            detailFragment.arguments = args
            return detailFragment
        }

        private fun showFuelDialog(fragment: StandaloneTravelFragment) {

            MaterialDialog
                .Builder(fragment.context!!)
                .title(R.string.fuel)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getAppString(R.string.enterFuelAmount), null) { _, input ->
                    val fuel = input.toString().toLongOrNull()
                    // Empty or non-numeric input gives null, and the dialog closes without saving.
                    // Nothing is saved either when the fragment has no bookable.
                    if (fuel != null) {
                        fragment.bookable?.let { workingOrder ->
                            saveFuelEntry(fragment, fuel, workingOrder)
                        }
                    }
                }.show()
        }

        private fun createFuelEntry(
            realm: Realm,
            workingOrder: BookableEntity,
            fuel: Long,
            parent: VehicleStateEntry
        ) {
            // Without a known last location, the coordinates fall back to 0.0, 0.0.
            val lastLocation = VeroApp.lastLocation
            val entry = VehicleStateEntry()
            entry.uid = realm.getUidForNewEntry()
            // The new entry takes over the parent state's vehicles and is itself stored as a
            // parent state.
            entry.vehicles = parent.vehicles
            entry.project = workingOrder.ktr.toInt()
            entry.workingOrder = workingOrder.aanr.toInt()
            entry.latitude = lastLocation?.latitude ?: 0.toDouble()
            entry.longitude = lastLocation?.longitude ?: 0.toDouble()
            entry.eventTime = DateTime().toUtc()
            entry.fuel = fuel
            entry.isParentState = true
            // Inserts the entry, or overwrites one with the same primary key, inside the
            // transaction realm passed in by the caller.
            realm.copyToRealmOrUpdate(entry)
        }

        private fun saveFuelEntry(
            fragment: StandaloneTravelFragment, fuel: Long, workingOrder: BookableEntity
        ) {

            // Runs only while the fragment's view is at least started and is cancelled along with
            // the view, so the Realm work and toasts do not outlive it.
            fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.Main) {
                    // use closes the Realm instance once the block finishes, both after the early
                    // return and after waiting for the async transaction.
                    Realm.getDefaultInstance().use { realm ->
                        val parentState = realm.getLastParentStateForWo(
                            workingOrder.ktr.toInt(), workingOrder.aanr.toInt()
                        )
                        // Without a previous parent state there are no vehicles to copy, so the
                        // user sees a database error and nothing is written.
                        if (parentState == null) {
                            Log2.tag(CoroutineScope::class.java.simpleName).log("No parent state for new fuel entry")
                            fragment.activity?.let { safeActivity ->
                                Toast.makeText(
                                    safeActivity,
                                    R.string.databaseError,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return@withContext
                        }
                        withContext(Dispatchers.Main) {
                            // Suspends until the async transaction finishes. OnSuccess resumes
                            // normally, while OnError rethrows its exception in this coroutine,
                            // which skips the sync and the success toast.
                            suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
                                realm.executeTransactionAsync(Realm.Transaction {
                                    createFuelEntry(it, workingOrder, fuel, parentState)
                                }, Realm.Transaction.OnSuccess {
                                    cont.resume(Unit)
                                }, Realm.Transaction.OnError {
                                    cont.resumeWithException(it)
                                })
                            }
                        }
                        // The upload starts only after the new entry has been committed, so the
                        // sync can include it.
                        syncVehicleStates()
                        fragment.activity?.let { safeActivity ->
                            Toast.makeText(
                                safeActivity,
                                R.string.successUploadingFuelEvent,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
