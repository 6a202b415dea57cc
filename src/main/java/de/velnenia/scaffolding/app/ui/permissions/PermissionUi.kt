/*
 * Debug screen for switching permissions on and off. It builds the view from a binding, adds it to
 * the Anko context and wires the buttons to PermissionControl and the search field to adapter
 * filtering. Grant-all and reject-all call PermissionControl first and then rebind the visible
 * rows, so each switch shows the state can() now gives. A single switch only calls toggle, because
 * its click has already flipped the switch on screen. Back always opens the working order list as
 * the root of a new task.
 */
package de.velnenia.scaffolding.app.ui.permissions

import android.content.Context
import android.content.Intent
import android.view.View
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.controller.permissions.PermissionControl
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.utilities.view.onTextChanged
import de.velnenia.scaffolding.databinding.PermissionDebugUiBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class PermissionUi : UI() {

    /**
     * Assigned only in createView, so it must not be read before the view is created.
     */
    private lateinit var binding: PermissionDebugUiBinding

    /**
     * Built with the instance itself, so switch clicks reach onPermissionChanged on this screen.
     */
    private val adapter = PermissionAdapter(this::onPermissionChanged)

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = PermissionDebugUiBinding.inflate(ui.owner.layoutInflater)
        AnkoInternals.addView(ui, binding.root)
        binding.fromServer.setOnClickListener { reloadFromServer(ui.owner) }
        binding.grantAll.setOnClickListener { grantAllPermissions() }
        binding.rejectAll.setOnClickListener { rejectAllPermissions() }
        binding.search.onTextChanged { filterPermissions(it) }
        binding.list.adapter = adapter
        return binding.root
    }

    override fun onBack(context: Context): BackAction {
        val intent = Intent(context, WorkingOrderListActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the current task's activities, so the list
        // becomes the only screen left.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = null
        context.startActivity(intent)
        return BackAction.Own
    }

    private fun refreshAdapter() {
        // The row count stays the same, so rebinding positions 0 to itemCount is enough to make
        // every switch read can() again.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    private fun filterPermissions(query: String) {
        adapter.onSearched(query)
    }

    private fun grantAllPermissions() {
        PermissionControl.grantAll()
        refreshAdapter()
    }

    private fun rejectAllPermissions() {
        PermissionControl.grantNone()
        refreshAdapter()
    }

    private fun reloadFromServer(activity: MainActivity) {
        PermissionControl.fromServer(activity)
    }

    fun onPermissionChanged(permission: Permission) {
        PermissionControl.toggle(permission)
    }
}
