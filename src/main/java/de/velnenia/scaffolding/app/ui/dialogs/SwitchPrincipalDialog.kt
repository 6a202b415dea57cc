/*
 * Shows a modal dialog where the user picks another principal from a list, enters a personnel
 * number and password, and switches the app over to that principal. The init block turns each
 * entry into two styled lines, builds the dialog with a second confirmation step, prefills the
 * fields and wires the dropdown, then shows it. Listeners that enable or disable the confirm
 * button are attached in onShow. The chosen index is kept in the dropdown's tag and read back by
 * doSwitch. doSwitch locks the dialog and unregisters the current user; on success it wipes local
 * state, stores the new login data and restarts the task at the working order list, and on failure
 * it unlocks the dialog and shows a toast.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.network.unregisterUser
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.deleteCache
import de.velnenia.scaffolding.app.utilities.resetAppSettingsAndDatabase
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getNegativeButton
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.stopLocationService
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction
import de.velnenia.scaffolding.databinding.DialogSwitchPrincipalBinding
import io.realm.Realm
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.uiThread

/**
 * principals must not be empty, and its first entry is the initial selection.
 */
class SwitchPrincipalDialog(private val principals: List<PrincipalEntry>, val activity: FragmentActivity) {
    init {
        // Each entry shows principal on the first line and externalUrl on the second. For
        // principal "Acme", start is 5 (four letters plus the newline), so the italic span covers
        // only the URL.
        val spannedPrincipalsList = principals.map {
            SpannableStringBuilder().apply {
                append(it.principal).append('\n')
                val italic = StyleSpan(Typeface.ITALIC)
                val start = length
                append(it.externalUrl)
                // Wrapping the builder in a SpannedString gives the adapter a fixed copy that
                // later appends cannot change.
                setSpan(italic, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }.let { SpannedString(it) }
        }

                val binding = DialogSwitchPrincipalBinding.inflate(activity.layoutInflater)
                val dialog = Dialog.create(activity) {
                    titleRes = R.string.switchPrincipal
                    view = binding.root
                    wrapInScrollView = true // TODO Check if dialog fits inside screen and then remove this line if not needed!
                    // With autoDismiss and isCancelable off, the dialog stays open while the
                    // switch runs, and doSwitch never dismisses it itself.
                    autoDismiss = false
                    isCancelable = false

                    // The outer button only opens a confirmation dialog. Only that dialog's
                    // positive button runs doSwitch, and it passes the outer dialog so that the
                    // outer one is the dialog that gets locked.
                    positiveAction = ButtonAction(R.string.switchPrincipal) { outerDialog ->
                        Dialog.show(activity) {
                            titleRes = R.string.switchPrincipalConfirm
                            messageRes = R.string.switchPrincipalExplanation
                            positiveAction = ButtonAction(R.string.switchPrincipal) {
                                doSwitch(binding, outerDialog)
                            }
                            negativeAction = ButtonAction.cancel()
                        }
                    }
                    negativeAction = ButtonAction.cancel()
                    // The button state is rechecked on every edit of either field, and once at
                    // show so that it starts disabled when a field is empty.
                    onShow = { dialogInterface ->
                        binding.pnr.onTextChanged { updateConfirmEnabled(binding, dialogInterface) }
                        binding.password.onTextChanged { updateConfirmEnabled(binding, dialogInterface) }
                        updateConfirmEnabled(binding, dialogInterface)
                    }
                }
                prefillFields(binding)
                setupPrincipalDropdown(binding, spannedPrincipalsList)
                dialog.show() // show the dialog so that the onShow will be called
            }


    /**
     * Used while unregisterUser runs, so the user cannot edit the fields or press either button
     * until a result arrives.
     */
    private fun lockDialog(binding: DialogSwitchPrincipalBinding, dialogInterface: DialogInterface) {
        binding.apply {
            principalSelectionLayout.isEnabled = false
            pnr.isEnabled = false
            password.isEnabled = false
            progressBar.show()
        }
        dialogInterface.apply {
            getPositiveButton().isEnabled = false
            getNegativeButton().isEnabled = false
        }

    }

    /**
     * Reverses lockDialog after a failed logout. The fields are unchanged while locked, so the
     * confirm button's enabled state still matches its input rule.
     */
    private fun unlockDialog(binding: DialogSwitchPrincipalBinding, dialogInterface: DialogInterface) {
        binding.apply {
            principalSelectionLayout.isEnabled = true
            pnr.isEnabled = true
            password.isEnabled = true
            progressBar.hide()
        }
        dialogInterface.apply {
            getPositiveButton().isEnabled = true
            getNegativeButton().isEnabled = true
        }
    }

    private fun setupPrincipalDropdown(binding: DialogSwitchPrincipalBinding, spannedPrincipalsList: List<SpannedString>) {
        // Throws IllegalArgumentException on an empty list.
        require(principals.isNotEmpty()) { "principals must not be empty" }
        binding.principalSelection.setAdapter(
            ArrayAdapter(activity, R.layout.spinner_two_lines, spannedPrincipalsList)
        )
        // TYPE_NULL keeps the keyboard from opening, so the field works only as a picker. Passing
        // false to setText avoids filtering the dropdown list down to the typed name.
        binding.principalSelection.inputType = InputType.TYPE_NULL
        binding.principalSelection.setText(principals[0].principal, false)
        // doSwitch reads this tag back with a cast to Int, so it must always hold an index into
        // principals.
        binding.principalSelection.tag = 0 // remember the most recently selected entry
        binding.principalSelection.setOnItemClickListener { parent, view, position, id ->
            onPrincipalSelected(binding, parent, view, position, id)
        }
    }

    private fun onPrincipalSelected(binding: DialogSwitchPrincipalBinding, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        binding.principalSelection.tag = position
        // The lookup matches on both principal and externalUrl, so entries with the same name at
        // different URLs stay distinct.
        val selected = principals[position]
        binding.principalSelection.setText(selected.principal, false)
        binding.asyn {
            val principalEntry: PrincipalEntry = Realm.getDefaultInstance().use { realm: Realm ->
                realm.where(PrincipalEntry::class.java)
                    .equalTo("principal", selected.principal)
                    .equalTo("externalUrl", selected.externalUrl)
                    .firstOrNull(realm)
            }!!

            // Without a stored number the field is cleared, so the previous principal's number
            // does not remain.
            uiThread {
                if (principalEntry.lastPnr == null) {
                    binding.pnr.setText("")
                } else {
                    binding.pnr.setText(principalEntry.lastPnr.toString())
                }
            }
        }
    }

    private fun prefillFields(binding: DialogSwitchPrincipalBinding) {
        binding.currentPrincipal.text = R.string.currentPrincipal.s(Prefs.principal)
        // Only the first entry's number is prefilled, because that entry is preselected in the
        // dropdown.
        if (principals[0].lastPnr != null) {
            binding.pnr.setText(principals[0].lastPnr.toString())
        }
    }


    private fun updateConfirmEnabled(binding: DialogSwitchPrincipalBinding, dialogInterface: DialogInterface) {
        // For example, a pnr of "123" with an empty password leaves the button disabled.
        dialogInterface.getPositiveButton().isEnabled = binding.pnr.text().isNotEmpty() && binding.password.text().isNotEmpty()
    }

    private fun doSwitch(binding: DialogSwitchPrincipalBinding, dialogInterface: DialogInterface) {
        // Runs in the activity's lifecycle scope, so the work is tied to that activity's
        // lifecycle.
        activity.lifecycleScope.launchWhenCreated {
            lockDialog(binding, dialogInterface)
            val loggedOff = unregisterUser()
            // Local cleanup happens only after the server-side logout succeeds. The new Prefs
            // values are written after resetAppSettingsAndDatabase, so that reset does not clear
            // them.
            if (loggedOff) {
                    activity.notificationManager.cancelAll()
                    activity.stopLocationService()
                    activity.deleteCache()
                    resetAppSettingsAndDatabase(activity)

                    Prefs.loginVerified = false
                    // The password typed in the dialog is stored for the next login, and
                    // loginVerified is reset to false.
                    Prefs.loginAfterLogout = binding.password.text()

                    val selectedPosition = binding.principalSelection.tag as Int
                    val selected = principals[selectedPosition]
                    // The pnr field is never empty at this point because of updateConfirmEnabled,
                    // but non-numeric text would make toLong throw NumberFormatException.
                    Prefs.pnr = binding.pnr.text().toLong()
                    Prefs.principal = selected.principal
                    Prefs.externalUrl = selected.externalUrl

                    // Called once the new principal and URL are stored.
                    updateApiSettings()
                // finally start the WorkingOrderListActivity in a new task that replaces the activity stack
                Intent(activity, WorkingOrderListActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK finishes every activity in the current
                    // task, including the one that hosts this dialog.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                }.also { activity.startActivity(it) }

             } else {
                // No state has been reset or written on this path, so the user can correct the
                // input and try again.
                unlockDialog(binding, dialogInterface)
                // let the user know something went wrong
                Toast.makeText(activity, R.string.networkErrorOnLogout, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
