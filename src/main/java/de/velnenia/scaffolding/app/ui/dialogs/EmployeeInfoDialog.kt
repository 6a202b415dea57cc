/*
 * Shows a dialog for one employee, who is picked by a number stored in the fragment arguments, and
 * then opens either that employee's detail screen or the hours overview. The companion's show call
 * builds the arguments, shows the fragment and registers a result listener on the activity's
 * fragment manager. Each navigating button posts a DialogResult under RESULT_KEY and dismisses the
 * dialog. onResultReceived then maps Confirmed to the detail state and Dismissed to the hours
 * state. Once the dialog is visible, it loads the employee from the repository in the fragment's
 * lifecycle scope and fills in the title, picture and phone chips.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import kotlinx.coroutines.launch
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.extensions.addSuffix
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.negativeButton
import de.velnenia.scaffolding.app.utilities.extensions.positiveButton
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setTitle
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogEmployeeInfoBinding
import kotlinx.parcelize.Parcelize
import org.koin.android.scope.AndroidScopeComponent
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

class EmployeeInfoDialog : DialogFragment(),
    AndroidScopeComponent {
    /**
     * The binding is lazy, so inflation waits until onCreateDialog reads binding.root, and onShow
     * later fills in that same binding.
     */
    private val binding by lazy { DialogEmployeeInfoBinding.inflate(layoutInflater) }
    /**
     * requireArguments throws if the fragment has no arguments bundle, and a missing key reads as
     * false here and as 0 for the number below.
     */
    private val hideDetails by lazy { requireArguments().getBoolean(HIDE_DETAILS) }
    private val pnr by lazy { requireArguments().getLong(PNR_EXTRA) }
    private val repository by inject<EmployeeRepository>()

    override val scope: Scope by fragmentScope()

    override fun onCreateDialog(bundle: Bundle?): AlertDialog = Dialog.show(requireContext()) {
        titleRes = R.string.unknownEmployee
        isCancelable = true
        view = binding.root

        // Confirmed carries the field-less OutputData object, and onResultReceived checks only the
        // result type before opening the detail state.
        positiveAction = Dialog.ButtonAction(de.velnenia.scaffolding.R.string.toDetailView) {
                setFragmentResult(
                    EmployeeInfoDialog.RESULT_KEY,
                    bundleOf(EmployeeInfoDialog.RESULT_DATA to DialogResult.Confirmed(OutputData))
                )
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss()
            }
        // Dismissed is not a no-op here, because the listener maps it to the hours overview.
        negativeAction = Dialog.ButtonAction(de.velnenia.scaffolding.R.string.toHoursOverview) {
            setFragmentResult(
                EmployeeInfoDialog.RESULT_KEY,
                bundleOf(EmployeeInfoDialog.RESULT_DATA to DialogResult.Dismissed)
            )
            dismissAllowingStateLoss()
        }


        // Close posts no result, so the listener never fires and no screen is started.
        neutralAction = Dialog.ButtonAction(de.velnenia.scaffolding.R.string.close) {
            dismissAllowingStateLoss()
        }

        // The coroutine runs in the fragment's lifecycle scope, so the fetch is cancelled if the
        // fragment is destroyed first.
        onShow = { dialogInterface ->
            lifecycleScope.launch {
                binding.header.text = R.string.pnr.s(requireContext(), pnr)
                // the hours and detail buttons are only shown with the matching permissions
                dialogInterface.negativeButton.showIf(can(Permission.hours_view_select_employees))
                // The detail button needs both hideDetails to be false and adm_emp_view. For
                // example, show(act, l, hideDetails = true) hides it even for users with that
                // permission.
                dialogInterface.positiveButton.showIf(!hideDetails && can(Permission.adm_emp_view))
                // fetchById may return null, and every later use goes through safe calls. In that
                // case the title keeps the unknownEmployee text and both chips stay hidden.
                val employee = repository.fetchById(pnr)
                employee?.getName()?.let{ dialogInterface.setTitle(it) }
                binding.imageView.loadImageUri(employee?.profilePictureUrl?.toUri(), R.drawable.account, R.color.secondaryText)

                // set labels for mobile phone and phone
                binding.mobileChip.showIf(employee?.mobilePhone.isNotNullOrBlank())
                binding.phoneChip.showIf(employee?.phoneNumber.isNotNullOrBlank())

                // The number is appended after a space to the chip's existing label, so a label X
                // becomes "X <number>".
                employee?.mobilePhone?.let { mobilePhone ->
                    binding.mobileChip.text = binding.mobileChip.text().addSuffix(" $mobilePhone")
                }
                employee?.phoneNumber?.let{ phone ->
                    binding.phoneChip.text = binding.phoneChip.text().addSuffix(" $phone")
                }

                // set on click listeners to call the phone numbers
                binding.mobileChip.setOnClickListener {requireActivity().call(employee?.mobilePhone ?: "")}
                binding.phoneChip.setOnClickListener {requireActivity().call(employee?.phoneNumber ?: "")}

            }
        }
    }

    @Parcelize
    object OutputData : Parcelable

    companion object {
        const val RESULT_KEY = "employeeInfoDialogResultKey"
        const val RESULT_DATA = "extras"
        const val PNR_EXTRA = "employeeExtra"
        const val HIDE_DETAILS = "hideDetailsExtra"

        private fun onResultReceived(act: AppCompatActivity, l:Long,requestKey: String, bundle: Bundle) {
            // Bundles without a DialogResult under RESULT_DATA are ignored. The employee number
            // comes from the show call that registered this listener, not from the bundle.
            val data = bundle.getParcelable<DialogResult<*>>(EmployeeInfoDialog.RESULT_DATA) ?: return
            if (data is DialogResult.Confirmed<*>) {
                act.startAs(ActivityState.EmployeeDetailState(l))
            }
            else if (data == DialogResult.Dismissed){
                act.startAs(ActivityState.HoursReportState(l))
            }
        }

        fun show(act: AppCompatActivity, l: Long, hideDetails: Boolean = false) {
           val dialog = EmployeeInfoDialog().apply {
                arguments = bundleOf(
                    EmployeeInfoDialog.PNR_EXTRA  to l,
                    EmployeeInfoDialog.HIDE_DETAILS to hideDetails
                )
            }
            dialog.show(act.supportFragmentManager, "EmployeeInfoDialog")



            // Registering again for the same key replaces the earlier listener, so the latest show
            // call's number wins. Tying the listener to act removes it when the activity is
            // destroyed.
            act.supportFragmentManager.setFragmentResultListener(EmployeeInfoDialog.RESULT_KEY, act) { s, bundle ->
                onResultReceived(act, l, s, bundle)
            }
        }
    }
}
