/*
 * Shows a dialog listing the current team's employees and vehicles. It loads the team from Realm
 * in the background, then builds and shows the dialog on the UI thread. The init block fills the
 * lateinit fields that setupDialogView, the inner adapter and the button handlers later read and
 * change. QR scans mark employees as authenticated and collect their ids until OK writes crew-join
 * states. Removing members, replacing the leader or ending the team writes crew states through
 * WriteRealmTransaction, then requests a time-entry sync and content notifications.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamResourceEntry
import de.velnenia.scaffolding.app.database.generateCrewJoinState
import de.velnenia.scaffolding.app.database.generateCrewLeaveState
import de.velnenia.scaffolding.app.database.copyTimeTrackEvent
import de.velnenia.scaffolding.app.database.updateStaffActive
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ComposeTeamData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.AdapterType
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onNeutralIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.onNegativeIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.launchTeamComposerByToolbar
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.views.MeasureLayoutManager
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.elapsedTimeUntilNow
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.sync
import io.realm.Realm
import io.realm.RealmList
import kotlin.io.use
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes

/**
 * Builds and shows itself from the constructor. Callers pass only the host activity and an
 * optional callback, which runs whenever the dialog is dismissed, whichever button caused it.
 */
class TeamInfoDialog(val act: FragmentActivity, private val onDismiss: (() -> Unit)? = null) {

    /**
     * Set inside asyn before uiThread runs. dialog, dialogViews and perms follow in showDialog and
     * setupDialogView, so no member below may run before the dialog has been built.
     */
    private lateinit var displayedTeam: TeamEntry
    private lateinit var wrappedEmployees: List<TeamInfoItem>
    private lateinit var wrappedResources: List<TeamInfoItem>
    private lateinit var dialog: MaterialDialog
    private lateinit var dialogViews: DialogViews
    private lateinit var perms: DialogPermissions

    /**
     * When true, the adapter binds selectable rows instead of delete, leader and auth icons. Only
     * showLeaderSelectionMode sets it, and nothing here resets it.
     */
    private var editMode = false

    /**
     * Booking returned by the team. While it is null, membership changes write no crew leave or
     * join states, and bindDeleteIcon keeps the leader's delete icon hidden.
     */
    private var activeBooking: TimeEventEntry? = null
    private lateinit var syncSubheader: TextView
    /**
     * Ids authenticated by QR scan while this dialog is open. commitScannedEmployees turns them
     * into crew-join states when OK is pressed.
     */
    private val scannedIds = mutableListOf<Long>()

    init {
        // Realm reads and permission checks run inside asyn. uiThread builds the dialog only after
        // displayedTeam, both wrapper lists and activeBooking have been assigned.
        asyn {
            Realm.getDefaultInstance().use { realm ->
                displayedTeam = TeamEntry.fetchTeam(realm)
                wrappedEmployees = displayedTeam.toEmployeeInfoWrapper(realm)
                wrappedResources = displayedTeam.toVehicleInfoWrapper(realm)
            }

            activeBooking = displayedTeam.getActiveBooking()

            // A team leader needs hours_add_member and must be the personnel number stored in
            // Prefs.pnr. Ending the team also needs a non-blank member string, so a leader whose
            // members are "" gets no terminate button.
            val isTimeTrackingEnabled = can(Permission.hours_add_member_auth)
            val isTeamLeader =
                can(Permission.hours_add_member) && Prefs.pnr == displayedTeam.leader
            val removeTeamPermission = isTeamLeader && !displayedTeam.members.isBlank()

            uiThread {
                // autoDismiss(false) means each button handler must dismiss the dialog itself,
                // which is why the negative scan button leaves it open.
                val view = act.layoutInflater.inflate(R.layout.dialog_team_info, null)
                val dialog = MaterialDialog.Builder(act).customView(view, false)
                    .cancelable(false).autoDismiss(false)
                    .onPositive_(android.R.string.ok) { dialog ->
                        asyn {
                            // The commit writes to Realm, so it runs in the background, and the
                            // dialog closes only after that write has returned.
                            commitScannedEmployees(this@TeamInfoDialog)
                            uiThread { dialog.dismiss() }
                        }
                    }.onNeutralIfCondition(
                        R.string.terminateTeam, removeTeamPermission
                    ) {
                        // The info dialog closes before the confirmation opens. Cancelling the
                        // confirmation therefore leaves no dialog on screen.
                        it.dismiss()
                        showTerminateTeamDialog(this@TeamInfoDialog)
                    }.onNegativeIfCondition(
                        R.string.checkInStaff, isTimeTrackingEnabled
                    ) {
                        // Opens the QR scanner while this dialog stays open, because autoDismiss
                        // is off.
                        checkInStaff(this@TeamInfoDialog)
                    }.build()

                // showDialog stores the dialog and permission flags in fields before
                // setupDialogView and the adapters read them.
                showDialog(dialog, isTimeTrackingEnabled, isTeamLeader, removeTeamPermission)
            }
        }
    }

    /**
     * Turns the dialog into a picker for a new leader. It hides the vehicle section and edit
     * button, sets editMode so the adapter renders selectable rows, and disables the positive
     * button until setupClickListener enables it for a tapped row. The title and header text
     * change to match.
     */
    private fun showLeaderSelectionMode() {
        dialogViews.editTeam.hide()
        dialogViews.divider.hide()
        dialogViews.vehicleHeader.hide()
        dialogViews.editVehicle.hide()
        dialogViews.vehiclePlaceholder.hide()
        dialogViews.vehicleList.hide()

        dialogViews.teamHeader.setText(R.string.selectNewTeamleader)
        editMode = true
        dialog.setTitle(R.string.selectNewTeamleader)
        dialog.setActionButton(DialogAction.POSITIVE, R.string.select)
        dialog.getActionButton(DialogAction.POSITIVE).isEnabled = false

        dialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel)
        // Replaces the builder's negative listener, which would otherwise open the scanner, so
        // Cancel only dismisses and does not restore the normal layout.
        dialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener { dialog.dismiss() }
        val neutralButton = dialog.getActionButton(DialogAction.NEUTRAL)
        neutralButton.hide()
    }

    /**
     * Asks for confirmation before ending the team. On confirm, the background block removes the
     * team and, if a booking is active, writes crew-leave states for the former members.
     */
    private fun showTerminateTeamDialog(dialogOwner: TeamInfoDialog) {
        MaterialDialog.Builder(dialogOwner.act)
            .title(R.string.currentTeam)
            .content(R.string.terminateTeamContent)
            .cancelable(false).negativeText(R.string.cancel)
            .onPositive_(R.string.terminateTeam) {
                asyn {
                    // Read before removeFromRealm, so the list reflects the team as it was before
                    // removal.
                    val exLeaderAndMembers = displayedTeam.getAuthenticatedMembers()
                    displayedTeam.removeFromRealm()

                    // With an active booking, every former member leaves the crew at one shared
                    // timestamp and the working order's active staff is set to an empty list.
                    // Without a booking, only the removal and notifications happen.
                    activeBooking?.let { booking ->
                        val workingOrder = booking.toProjectWo()
                        val now = DateTime.now()
                        WriteRealmTransaction {
                            generateCrewLeaveState(it, exLeaderAndMembers, workingOrder, now)
                            updateStaffActive(it, workingOrder, emptyList())
                        }
                    }

                    // Runs with or without a booking, so time entries are always synced and
                    // observers of both URIs refresh.
                    notifyTeamChanged(dialogOwner)
                }
            }.showSafe()
    }

    /**
     * Writes a crew-join state for every scanned id, with the current user as leader, then sets
     * the order's active staff to the team's leader and members. Nothing is written when no id was
     * scanned or no booking is active.
     */
    private fun commitScannedEmployees(dialogOwner: TeamInfoDialog) {
        if (dialogOwner.scannedIds.isNullOrEmpty()) return
        val now = DateTime.now()
        val leader = Prefs.pnr
        dialogOwner.activeBooking?.let { booking ->
            WriteRealmTransaction {
                val wo = booking.toProjectWo()
                // All scanned ids share the single timestamp taken before the transaction.
                generateCrewJoinState(it, dialogOwner.scannedIds, wo, now, leader)
                updateStaffActive(it, wo, dialogOwner.displayedTeam.getLeaderAndMembers())
                notifyTeamChanged(dialogOwner)
            }
        }
    }

    /**
     * The scanner result is posted to the UI thread because handleScannedCode shows toasts and
     * rebinds the list. The callback's second argument is ignored.
     */
    private fun checkInStaff(dialogOwner: TeamInfoDialog) {
        QrCodeScannerDialog(dialogOwner.act) { result, _ ->
            dialogOwner.act.runOnUiThread {
                handleScannedCode(dialogOwner, result)
            }
        }
        dialogOwner.dialog.showSafe(dialogOwner.act)
    }

    /**
     * Stores the dialog and a DialogPermissions built from the three flags before setupDialogView
     * runs, because setupList reads perms.canEdit. The dismiss listener forwards every dismissal
     * to onDismiss.
     */
    private fun showDialog(
        dialog: MaterialDialog,
        isTimeTrackingEnabled: Boolean,
        isTeamLeader: Boolean,
        isTerminateTeamEnabled: Boolean
    ) {
        this.dialog = dialog
        this.dialog.setOnDismissListener { onDialogDismissed() }
        this.perms = DialogPermissions(
            isTimeTrackingEnabled,
            isTeamLeader, isTerminateTeamEnabled
        )

        setupDialogView()
        this.dialog.showSafe(this.act)
    }

    private fun setupDialogView() {
        // The custom view was passed to the builder in init, so customView is expected to be
        // non-null here.
        val view = dialog.customView!!

        val teamList = view.findViewById<RecyclerView>(R.id.teamList)
        val btnEditTeam = view.findViewById<TextView>(R.id.editTeam)
        val teamHeader = view.findViewById<TextView>(R.id.teamHeader)
        syncSubheader = view.findViewById(R.id.teamHeadSubheader)
        val divider = view.findViewById<View>(R.id.divider)
        val btnEditVehicles = view.findViewById<TextView>(R.id.editVehicles)
        val vehicleHeader = view.findViewById<TextView>(R.id.vehicleHeader)
        val vehicleList = view.findViewById<RecyclerView>(R.id.vehicleList)
        val vehiclePlaceholder = view.findViewById<View>(R.id.vehiclePlaceholder)

        // Kept in a field so that leader-selection mode, scan handling and removals can reach
        // these views later.
        dialogViews = DialogViews(
            teamHeader,
            btnEditTeam, teamList, divider, vehiclePlaceholder, vehicleHeader,
            btnEditVehicles, vehicleList
        )

        // Initial visibility comes from wrappedResources. Later refreshes use the no-argument
        // overload, which reads the team's resources instead.
        updateVehicleVisibility(vehiclePlaceholder, vehicleList)
        // Both lists get adapters before the edit buttons are wired. Each adapter reads perms, so
        // perms must already be set.
        setupList(teamList, wrappedEmployees, AdapterType.Employee)
        setupList(vehicleList, wrappedResources, AdapterType.Vehicle)
        setupEditButton(btnEditTeam, AdapterType.Employee)
        setupEditButton(btnEditVehicles, AdapterType.Vehicle)

        // Sets the header text and the sync subheader once syncSubheader has been found.
        syncAndNotify()
    }

    private fun onDialogDismissed() {
        onDismiss?.invoke()
    }

    /**
     * Strings that QrCodeHelper cannot extract are ignored without feedback. Codes of any type
     * other than Employees only show a toast.
     */
    private fun handleScannedCode(dialogOwner: TeamInfoDialog, data: String) {
        QrCodeHelper.extractFromString(data, dialogOwner.act)?.let {
            when (it.type) {
                QrCodeHelper.Type.Employees -> authenticateScannedEmployee(dialogOwner, it.id)
                else -> Toast.makeText(
                    dialogOwner.act,
                    R.string.qrCodeNotLinkedToEmployee, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Only ids already in the team's employee list are accepted, so scanning someone outside the
     * team does nothing. An id that Prefs already marks as authenticated only triggers a toast, so
     * each id enters scannedIds at most once while Prefs keeps it.
     */
    private fun authenticateScannedEmployee(dialogOwner: TeamInfoDialog, id: Long) {
        dialogOwner.wrappedEmployees.find { it.id == id }?.let { item ->
            if (Prefs.isEmployeeAuthenticated(id)) {
                Toast.makeText(
                    dialogOwner.act,
                    R.string.alreadyScanned.s(item.displayName),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Prefs.authenticateEmployee(id)
                // The flag is set on the shared wrapper object, which the adapter's list also
                // references, so a rebind shows the green check.
                item.isAuthenticated = true
                dialogOwner.scannedIds.add(id)
                Toast.makeText(
                    dialogOwner.act,
                    R.string.scannedPnr.s(item.displayName),
                    Toast.LENGTH_SHORT
                ).show()
                // The adapter holds its own copy of the list but the same item objects. A full
                // rebind picks up the changed flag without knowing the row's position.
                dialogOwner.dialogViews.teamList.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Refresh used after removals. It reads displayedTeam.resources rather than wrappedResources,
     * which this class never updates after init.
     */
    private fun updateVehicleVisibility() {
        if (displayedTeam.resources.isEmpty()) {
            dialogViews.vehiclePlaceholder.show()
            dialogViews.vehicleList.hide()
        } else {
            dialogViews.vehiclePlaceholder.hide()
            dialogViews.vehicleList.show()
        }
    }

    /**
     * Initial variant, taking the views directly because it runs before or while dialogViews is
     * built.
     */
    private fun updateVehicleVisibility(
        vehiclePlaceholder: View,
        vehicleList: RecyclerView
    ) {
        if (wrappedResources.isEmpty()) {
            vehiclePlaceholder.show()
            vehicleList.hide()
        } else {
            vehiclePlaceholder.hide()
            vehicleList.show()
        }
    }

    /**
     * The header shows the current-team title when the auth permission is missing or all members
     * are authenticated, and a missing-authentication warning otherwise. The subheader shows the
     * elapsed time since the last preplanned-team sync and is visible only when
     * Prefs.showSyncTimeStamp is set.
     */
    private fun syncAndNotify() {
        val missingAuthPermission = forbidden(Permission.hours_add_member_auth)
        val isMemberAuthenticated =
            missingAuthPermission || displayedTeam.areMembersAuthenticated()
        if (isMemberAuthenticated)
            dialogViews.teamHeader.setText(R.string.currentTeam)
        else
            dialogViews.teamHeader.setText(R.string.missingAuthentication)

        val timeStamp = Prefs.lastPreplannedTeamSync
        // A null or blank timestamp falls back to the "never" string. Otherwise the UTC value is
        // converted to local time and phrased relative to now.
        val syncSentence = timeStamp?.orNullIfBlank()?.fromUtcToLocal()?.let {
            it.elapsedTimeUntilNow(act)
        } ?: R.string.never.s()
        syncSubheader.setText(R.string.allLastSync.s() + ": $syncSentence")
        syncSubheader.showIf(Prefs.showSyncTimeStamp)
    }

    /**
     * Attaches a measuring layout manager and a TeamInfoAdapter. The adapter's callbacks carry out
     * the Realm writes for removals and leader changes.
     */
    private fun setupList(
        recycler: RecyclerView,
        list: List<TeamInfoItem>,
        type: AdapterType
    ) {
        recycler.layoutManager = MeasureLayoutManager(act)

        // Taken from perms, so showDialog has to assign perms before setupDialogView calls this.
        val canAddMembers = perms.canEdit

        recycler.adapter = TeamInfoAdapter(
            list, type, canAddMembers,
            onDeleted = { item ->
                recycler.asyn {
                    val isTimeTrackingEnabled =
                        forbidden(Permission.hours_add_member_auth) || item.isAuthenticated
                    // The team is saved before removeAndNotify runs, so getLeaderAndMembers no
                    // longer includes the removed id.
                    displayedTeam.remove(item.id, type.isEmployee())
                    displayedTeam.saveToRealm()
                    if (type.isEmployee() && isTimeTrackingEnabled) removeAndNotify(item.id)
                    // The view refresh and notification go back to the UI thread because
                    // notifyAfterRemove touches views.
                    uiThread { notifyAfterRemove(this@TeamInfoDialog) }
                }
            },
            onTeamLeaderDeleted = {
                showLeaderSelectionMode()
            },
            onTeamLeaderChanged = {
                displayedTeam.removeFromRealm()
                notifyTeamChanged(this@TeamInfoDialog)
            })
        recycler.show()
    }

    /**
     * Writes a leave state for the single id and resets active staff to the remaining leader and
     * members. The sync and notifications run even without an active booking.
     */
    private fun removeAndNotify(id: Long) {
        activeBooking?.let { booking ->
            WriteRealmTransaction {
                val workingOrder = booking.toProjectWo()
                val now = DateTime.now()
                generateCrewLeaveState(it, listOf(id), workingOrder, now)
                updateStaffActive(it, workingOrder, displayedTeam.getLeaderAndMembers())
            }
        }
        notifyTeamChanged(this@TeamInfoDialog)
    }

    /**
     * Refreshes the vehicle section, the header and the sync line, then notifies time-data
     * observers. It touches views, so it must run on the UI thread.
     */
    private fun notifyAfterRemove(dialogOwner: TeamInfoDialog) {
        dialogOwner.updateVehicleVisibility()
        dialogOwner.syncAndNotify()
        dialogOwner.act.notifyChange(Contract.TimeUri)
    }

    /**
     * Both edit buttons are shown only with hours_add_member. The employee button closes the
     * dialog and opens the team composer. The vehicle button opens a fullscreen picker preselected
     * with the current resource ids.
     */
    private fun setupEditButton(btnEdit: TextView, type: AdapterType) {
        btnEdit.text = ""

        if (type.isEmployee()) {
            btnEdit.showIf(can(Permission.hours_add_member))
            btnEdit.makeClickableWithRipple {
                dialog.dismiss()
                act.launchTeamComposerByToolbar(displayedTeam)
            }
        } else {
            btnEdit.showIf(can(Permission.hours_add_member))
            btnEdit.makeClickableWithRipple {
                dialog.dismiss()
                val preSelection = DialogState.ComposeVehicles(displayedTeam.resources.map { it.resourceId })
                act.launchFullscreenDialog(preSelection) { result ->
                    val data = result as ComposeTeamData
                    // Each selected id becomes a new TeamResourceEntry, and the whole resource
                    // list is replaced rather than merged, then saved.
                    displayedTeam.updateResources(
                        RealmList(*data.selected.map { TeamResourceEntry(it) }.toTypedArray())
                    )
                    displayedTeam.saveToRealm()
                    notifyTeamChanged(this@TeamInfoDialog)
                }
            }
        }
    }

    /**
     * Requests a time-entry sync and notifies observers of time and working-order data. Every path
     * that changes the team calls this.
     */
    private fun notifyTeamChanged(dialogOwner: TeamInfoDialog) {
        dialogOwner.act.sync(SyncAdapter.SyncType.TimeEntries)
        dialogOwner.act.notifyChange(Contract.TimeUri)
        dialogOwner.act.notifyChange(Contract.WorkingOrderUri)
    }

    /**
     * Row holder shared by the employee and vehicle lists. onDelete receives the bound item and
     * whether it is the leader row.
     */
    inner class TeamInfoViewHolder(
        view: View,
        isVehicle: Boolean,
        private val onDelete: (TeamInfoItem, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        val name: TextView = view.findViewById(R.id.textView_text)
        val relationName: TextView = view.findViewById(R.id.text1)
        val avatar: ImageView = view.findViewById(R.id.imageView_avatar)
        val avatarIcon: ImageView = view.findViewById(R.id.imageView_avatar_icon)
        val leaderIcon: ImageView = view.findViewById(R.id.leaderIcon)
        val authState: ImageView = view.findViewById(R.id.authState)
        val deleteIcon: ImageView = view.findViewById(R.id.deleteIcon)

        init {
            when {
                // Vehicle rows get a crossed-car delete icon and employee rows a crossed-person
                // icon, both tinted once when the holder is created.
                isVehicle -> deleteIcon.setImageResource(R.drawable.car_crossed)
                else -> deleteIcon.setImageResource(R.drawable.account_crossed)
            }
            deleteIcon.setTintRes(R.color.secondaryText)
        }

        /**
         * Resources, leader rows passed in from bindSecondLine, and all rows when the auth
         * permission is missing show no auth state. Otherwise an authenticated row shows a green
         * check with the hint hidden. An unauthenticated row shows a red exclamation and the red
         * "authenticate or remove" hint.
         */
        private fun updateAuthState(item: TeamInfoItem, isResource: Boolean) {
            val forbidden = isResource || forbidden(Permission.hours_add_member_auth)
            when (forbidden) {
                true -> {
                    authState.hide()
                    relationName.hide()
                }

                else -> {
                    authState.show()

                    if (item.isAuthenticated) {
                        authState.setImageResource(R.drawable.check)
                        authState.setTintRes(R.color.traffic_green)
                        val color = act.getColorRes(R.color.secondaryText)
                        relationName.setTextColor(color)
                        relationName.hide()
                    } else {
                        authState.setImageResource(R.drawable.exclamation)
                        relationName.setText(R.string.authenticateOrRemove)
                        authState.setTintRes(R.color.traffic_red)
                        val color = act.getColorRes(R.color.traffic_red)
                        relationName.setTextColor(color)
                        relationName.show()
                    }
                }
            }
        }

        private fun setRelationText(text: String?) {
            when {
                text == null -> relationName.hide()
                else -> {
                    relationName.text = text
                    relationName.show()
                }
            }
        }

        /**
         * The delete icon appears only when editing is allowed and the list has at least two
         * employee rows, so the last employee cannot be removed; vehicles have no minimum. The
         * leader row is also locked while no booking is active. Example: three employees, leader
         * row, booking null: hidden.
         */
        fun bindDeleteIcon(
            item: TeamInfoItem,
            canAddMembers: Boolean,
            isVehicle: Boolean,
            isLeader: Boolean,
            itemCount: Int
        ) {
            if (canAddMembers && (itemCount >= 2 || isVehicle)) {
                if (isLeader && activeBooking == null) hideDeleteIcon()
                else {
                    deleteIcon.show()
                    deleteIcon.makeClickableWithRipple { onDelete(item, isLeader) }
                }
            } else hideDeleteIcon()
        }

        /**
         * For an authenticated item, the relation name then replaces the hidden hint, or stays
         * hidden when it is null. An unauthenticated item keeps the red hint that updateAuthState
         * set.
         */
        fun bindSecondLine(
            item: TeamInfoItem,
            isVehicle: Boolean,
            isLeader: Boolean
        ) {
            updateAuthState(item, isVehicle || isLeader)
            if (item.isAuthenticated) setRelationText(item.relationName)
        }

        private fun hideDeleteIcon() = deleteIcon.hide()

        fun bindLeaderIcon(isLeader: Boolean) = leaderIcon.showIf(isLeader)

        fun bindName(name: CharSequence) {
            this.name.text = name
        }
    }

    /**
     * Adapter over a mutable copy of the items, in which row 0 of an employee list is the leader.
     * In editMode rows become selectable for choosing a new leader; otherwise they show delete,
     * leader and auth indicators. Deletions go through handleDelete, which updates the local list
     * and passes persistence to the dialog's callbacks.
     */
    inner class TeamInfoAdapter(
        items: List<TeamInfoItem>,
        type: AdapterType,
        private val canAddMembers: Boolean,
        private val onDeleted: (TeamInfoItem) -> Unit,
        private val onTeamLeaderDeleted: () -> Unit,
        private val onTeamLeaderChanged: () -> Unit,
    ) : ProfilePictureAdapter<TeamInfoViewHolder>(items.map { it.id }, type, false) {

        // Row picked in leader-selection mode. updateSelectionState compares each bound item
        // against it by equality.
        private var selectedItem: TeamInfoItem? = null
        private val items = items.toMutableList()

        private fun updateSelectionState(holder: TeamInfoViewHolder, item: TeamInfoItem) {
            if (item == selectedItem) {
                holder.itemView.setBackgroundResource(R.color.row_selected)
                holder.deleteIcon.setImageResource(R.drawable.check)
                holder.deleteIcon.show()
            } else {
                holder.itemView.setBackgroundResource(R.drawable.ripple)
                holder.deleteIcon.hide()
            }
        }

        // Tapping a row selects it, enables the positive button and points that button at a leader
        // change to this row. The full rebind moves the highlight and check mark to the tapped
        // row.
        private fun setupClickListener(
            holder: TeamInfoViewHolder,
            dialogOwner: TeamInfoDialog,
            item: TeamInfoItem
        ) {
            holder.itemView.setOnClickListener {
                selectedItem = item
                dialogOwner.dialog.getActionButton(DialogAction.POSITIVE).run {
                    isEnabled = true
                    setOnClickListener {
                        changeTeamLeader(dialogOwner, item)
                    }
                }
                notifyDataSetChanged()
            }
        }

        // With an active booking, all ids leave the crew at now, rejoin under the new leader one
        // second later, and get time events copied two seconds later, so the three states are
        // ordered by timestamp. Active staff is then set to the same ids. The dialog is dismissed
        // at once, before the background work finishes.
        private fun changeTeamLeader(dialogOwner: TeamInfoDialog, item: TeamInfoItem) {
            asyn {
                dialogOwner.activeBooking?.let { booking ->
                    val idsOfLeaderAndMembers = collectMemberIds(item)

                    // collectMemberIds puts the selected item first, so first() is the new leader.
                    val newLeaderId = idsOfLeaderAndMembers.first()
                    val now = DateTime.now()
                    val wo = booking.toProjectWo()

                    WriteRealmTransaction {
                        it.leaveCrew(wo, idsOfLeaderAndMembers, now)
                        it.joinCrewDelayed(wo, idsOfLeaderAndMembers, newLeaderId, now)
                        it.copyTimeEventDelayed(wo, idsOfLeaderAndMembers, newLeaderId, now)
                        updateStaffActive(it, wo, idsOfLeaderAndMembers)
                    }
                }
                // Runs with or without a booking. It removes the team from Realm and triggers the
                // sync and notifications.
                onTeamLeaderChanged()
            }
            dialogOwner.dialog.dismiss()
            Toast.makeText(dialogOwner.act, R.string.uploadingChanges, Toast.LENGTH_SHORT).show()
        }

        private fun Realm.copyTimeEventDelayed(
            wo: ProjectWo,
            idsOfLeaderAndMembers: List<Long>,
            newLeader: Long,
            now: DateTime
        ) {
            // The two-second offset places the copied time event after the join state written at
            // one second.
            val delayed = now.plusSeconds(2)
            copyTimeTrackEvent(this, idsOfLeaderAndMembers, wo, delayed, newLeader)
        }

        private fun Realm.joinCrewDelayed(
            wo: ProjectWo,
            idsOfLeaderAndMembers: List<Long>,
            newLeader: Long,
            now: DateTime
        ) {
            // The one-second offset places the join state after the leave state written at now.
            val delayed = now.plusSeconds(1)
            generateCrewJoinState(this, idsOfLeaderAndMembers, wo, delayed, newLeader)
        }

        private fun Realm.leaveCrew(
            wo: ProjectWo,
            idsOfLeaderAndMembers: List<Long>,
            now: DateTime
        ) {
            generateCrewLeaveState(this, idsOfLeaderAndMembers, wo, now)
        }

        // Puts the selected id first, then every other id in adapter order. For example, items [5,
        // 7, 9] with 9 selected give [9, 5, 7]. handleDelete has already removed the old leader's
        // row, so the old leader is not in this list.
        private fun collectMemberIds(item: TeamInfoItem): List<Long> =
            listOf(item.id) + (items.map { it.id } - item.id)

        // While the auth permission is granted, removing the leader is refused with a toast if any
        // row is unauthenticated. Otherwise the row is removed locally. A leader removal switches
        // to selection mode, and any other removal goes to onDeleted for the Realm update.
        private fun handleDelete(
            dialogOwner: TeamInfoDialog,
            item: TeamInfoItem,
            isLeader: Boolean
        ) {
            if (isLeader && can(Permission.hours_add_member_auth)) {
                val containsUnAuthenticatedMember = items.any { !it.isAuthenticated }
                if (containsUnAuthenticatedMember) {
                    Toast.makeText(
                        dialogOwner.act,
                        R.string.membersMissingAuthentication, Toast.LENGTH_LONG
                    ).show()
                    return
                }
            }
            removeItemById(item.id)
            // When only one row remains, it is rebound so bindDeleteIcon can hide its delete icon,
            // which needs at least two employee rows.
            if (items.size == 1) notifyItemChanged(0)

            if (isLeader) {
                // Every row is rebound because positions have shifted and a different row now sits
                // at position 0.
                notifyDataSetChanged()
                onTeamLeaderDeleted()
            } else onDeleted(item)
        }

        // An unknown id is ignored. Otherwise the row is removed at the found position and the
        // removal is announced for that position.
        private fun removeItemById(id: Long) {
            items.indexOfFirst { it.id == id }
                .takeIf { it != -1 }
                ?.let { position ->
                    items.removeAt(position)
                    notifyItemRemoved(position)
                }
        }

        // Leadership depends only on position: row 0 of an employee list. In editMode rows drop
        // the leader, auth and hint views and become selectable. The name and picture are bound in
        // both modes.
        override fun onBindViewHolder(holder: TeamInfoViewHolder, position: Int) {
            val item = items[position]
            val itemCount = items.size
            val isLeader = position == 0 && type.isEmployee()
            val isVehicle = type == AdapterType.Vehicle
            if (editMode) {
                holder.run {
                    leaderIcon.hide()
                    authState.hide()
                    relationName.hide()

                    updateSelectionState(this, item)
                    setupClickListener(this, this@TeamInfoDialog, item)
                }
            } else holder.run {
                bindDeleteIcon(item, canAddMembers, isVehicle, isLeader, itemCount)
                bindLeaderIcon(isLeader)
                bindSecondLine(item, isVehicle, isLeader)
            }

            holder.bindName(item.displayName)
            // Pictures are loaded by item id through ProfilePictureAdapter, into both the avatar
            // and its icon view.
            forceLoadPicture(item.id, holder.avatar, holder.avatarIcon)
        }

        // Each holder routes deletion to handleDelete with its own item and leader flag.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamInfoViewHolder =
            LayoutInflater.from(context).inflate(
                R.layout.avatar_double_line_info, parent, false
            ).let { view ->
                val isVehicle = type == AdapterType.Vehicle
                TeamInfoViewHolder(view, isVehicle, onDelete = { item, isLeader ->
                    handleDelete(this@TeamInfoDialog, item, isLeader)
                })
            }

        override fun getItemCount() = items.size

        // Returns the item's id as the row id.
        override fun getItemId(position: Int) = items[position].id
    }
}

// Runs the block in a write transaction on the default Realm; misuse is reported instead of thrown.
private inline fun WriteRealmTransaction(crossinline block: (Realm) -> Unit) {
    // A call from the main thread is only reported; the transaction still runs.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    // If the Realm is already in a transaction, the block is not run at all and only a report is
    // sent. The instance is closed after either branch.
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            realm.executeTransaction { block(realm) }
        } else {
            // In this branch the caller's writes are dropped, and the only trace is the exception
            // report.
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}
