/*
 * Suspends the caller while the user confirms a drive for a team, resuming with a map from
 * employee pnr to resource id. The map is empty when the team has no resources, and the result is
 * null on cancel or when the team has more resources than people. show picks one of three paths.
 * The selection path builds the dialog, loads names from Realm on a background thread, pre-fills
 * the selection from each resource's owner, and then switches one RecyclerView between an employee
 * list and a vehicle list. One mutable selection map is shared by the click handlers and by the
 * positive button, which resumes with it.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamResourceEntry
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesPictureAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesPictureItem
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getNegativeButton
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import de.velnenia.scaffolding.databinding.DialogRecyclerviewBinding
import io.realm.Realm
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.coroutines.resume

object SelectDriverDialog {
    /**
     * Map selection in a format of employee pnr to resource id
     */
    suspend fun show(entry: TeamEntry, context: Context) = suspendCancellableCoroutine<Map<Long, Long>?> { continuation ->
        if (entry.resources.size > entry.getLeaderAndMembers().size) {
            // If there are more resources than leader plus members, some vehicle could never get a
            // driver, so no dialog is shown and the call yields null.
            Toast.makeText(context, R.string.tooManyVehicles, Toast.LENGTH_LONG).show()
            continuation.resume(null)
        } else if (entry.resources.isEmpty()) {
            // Confirming here yields an empty map, which callers can tell apart from null
            // (cancelled).
            displayDriveConfirmationDialog(context, continuation)
        } else {
            displayVehicleSelectionDialog(context, continuation, entry)
        }
    }

    private fun displayDriveConfirmationDialog(context: Context, continuation: CancellableContinuation<Map<Long, Long>?>) {
        MaterialDialog.Builder(context)
            .title(R.string.startStateQuestion.s(R.string.stateTravel.s()))
            .content(R.string.startStateDialogContent.s(R.string.stateTravel.s()))
            .cancelListener { if (continuation.isActive) continuation.resume(null) }
            .let { builder ->
                builder.onPositive_(R.string.startStateOkay.s(R.string.stateTravel.s())) {
                    continuation.resume(mapOf())
                }.onNegative_(R.string.cancel) {
                    continuation.resume(null)
                }
            }
            .show()
    }

    private fun displayVehicleSelectionDialog(context: Context, continuation: CancellableContinuation<Map<Long, Long>?>, entry: TeamEntry) {
        // Keys are employee pnrs and values are resource ids; the vehicle-click handler keeps each
        // resource id under at most one key.
        val selection = mutableMapOf<Long, Long>()

        val binding: DialogRecyclerviewBinding = DialogRecyclerviewBinding.inflate(
            LayoutInflater.from(context))

        MaterialDialog.Builder(context)
                .title(R.string.driverSelection)
                .customView(binding.root, false)
                .autoDismiss(false)
                .cancelListener { if (continuation.isActive) continuation.resume(null) }
                .let { builder ->
                    builder.onPositive_(R.string.startDrive) {
                        it.dismiss()
                        // Resumes with the same mutable map the handlers edited.
                        continuation.resume(selection)
                    }.onNegative_(android.R.string.cancel) {
                        continuation.resume(null)
                    }
                }
                .prepareAndShow(entry, binding, selection)
    }

    private fun MaterialDialog.Builder.prepareAndShow(entry: TeamEntry, binding: DialogRecyclerviewBinding, selection: MutableMap<Long, Long>): MaterialDialog {
        // The dialog is returned at once but shown only later, on the UI thread, after the names
        // are loaded.
        val dialog = build()
        dialog.doAsync {
            // Both name lookups run off the main thread; use closes the Realm instance afterwards.
            val (resourceTitles: Map<Long, String>, employeeNames: Map<Long, String>) = Realm.getDefaultInstance().use { realm ->
                ResourceEntry.mapNamesToIds(entry.resources.map(TeamResourceEntry::resourceId), realm) to
                        EmployeeEntry.mapNamesToPnrs(entry.getLeaderAndMembers(), realm)
            }

            // Assignments already stored on resources start out selected; if two resources share
            // an owner, the later one wins.
            entry.resources.filter { it.owner != null }.forEach { resource ->
                selection[resource.owner!!] = resource.resourceId
            }

            uiThread {
                binding.members.layoutManager = MeasureLayoutManager(binding.members.context)

                // With toggled false, employees are listed with their assigned vehicle as
                // subtitle; with toggled true, vehicles are listed with their current driver, and
                // selectedOwner is the employee being assigned.
                fun updateAdapter(selectedOwner: Long?, toggled: Boolean) {
                    val items = mutableListOf<TwoLinesPictureItem>()

                    // false = list of employees, select an employee
                    // true = list of vehicles, select a vehicle for the selected employee
                    if (toggled) {
                        resourceTitles.forEach { (resourceId, vehicleTitle) ->
                            val pnr: Long? = selection.entries.find {
                                it.value == resourceId
                            }?.key

                            items.add(TwoLinesPictureItem(resourceId, vehicleTitle, pnr?.let { employeeNames[it] }
                                    ?: ""))
                        }
                    } else {
                        employeeNames.forEach { (pnr, displayText) ->
                            val resourceId: Long? = selection[pnr]

                            items.add(TwoLinesPictureItem(pnr, displayText, resourceId?.let { resourceTitles[it] }
                                    ?: ""))
                        }
                    }

                    // In employee mode the clicked id is a pnr and becomes selectedOwner for the
                    // vehicle list; in vehicle mode it is a resource id.
                    binding.members.adapter = TwoLinesPictureAdapter(items, { id ->
                        if (toggled) {
                            // Remove an already selected driver
                            selection.entries.find {
                                it.value == id
                            }?.let {
                                selection.remove(it.key)
                            }
                            selection[selectedOwner!!] = id
                        }
                        // Each click flips the mode; after a vehicle pick the list returns to
                        // employees.
                        updateAdapter(id, !toggled)
                    })

                    // Update the dialog buttons
                    with(dialog) {
                        if (toggled) {
                            with(getPositiveButton()) {
                                // Starting the drive is not offered while picking a vehicle; the
                                // negative button only returns to the employee list, and the
                                // selection is left as it is.
                                hide()
                            }
                            getNegativeButton().setOnClickListener {
                                updateAdapter(selectedOwner, false)
                            }
                        } else {
                            with(getPositiveButton()) {
                                // Only if every vehicle has a driver
                                isEnabled = selection.size == resourceTitles.size
                                show()
                            }
                            getNegativeButton().setOnClickListener {
                                // This listener replaces the button's earlier click handler, so
                                // cancelling goes through cancelListener, which resumes with null.
                                cancel()
                            }
                        }
                    }

                    // Update title
                    with(dialog) {
                        if (toggled) {
                            val toString = selectedOwner?.let { employeeNames[it] } ?: ""
                            setTitle(R.string.selectVehicleFor.s(toString))
                        } else {
                            setTitle(R.string.driverSelection)
                        }
                    }
                }


                // Starts in employee mode with no owner chosen.
                updateAdapter(null, false)

                dialog.show()
            }
        }
        return dialog
    }
}
