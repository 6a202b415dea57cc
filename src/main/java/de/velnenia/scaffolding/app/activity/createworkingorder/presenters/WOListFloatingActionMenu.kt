/*
 * Sets up the floating action menu on the working order list according to the user's permissions.
 * getVisibility shows or hides the whole menu based on the permissions returned by permission().
 * setupMenu reveals and wires each of the four create buttons only when its own permission passes.
 * Each enabled button opens its create screen or dialog and then collapses the menu.
 */
package de.velnenia.scaffolding.app.activity.createworkingorder.presenters

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createproject.CreateProjectActivity
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.quotationrequests.CreatedQuotationRequestData
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooperDelayed
import de.velnenia.scaffolding.app.utilities.extensions.show
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

object WOListFloatingActionMenu {

    /**
     * The list is spread into varargs for canAny. The result is VISIBLE if at least one of the
     * three listed create permissions is held, and GONE otherwise.
     */
    fun getVisibility() = if (canAny(*permission().toTypedArray())) {
        View.VISIBLE
    } else {
        View.GONE
    }

    /**
     * The four permission checks are independent of one another. A button whose permission fails
     * is neither shown nor given a listener, so it keeps whatever state the layout gives it.
     */
    fun setupMenu(menu: FloatingActionsMenu, act: AppCompatActivity) {
        if (can(Permission.adm_cust_create)) {
            val addCustomerAction = menu.findViewById<FloatingActionButton>(R.id.createCustomer)
            addCustomerAction.show()
            addCustomerAction.setOnClickListener { act.startAs(ActivityState.CreateCustomerState(CustomerType.Customer))
                menu.collapse() }
        }

        if (can(Permission.adm_quotation_request_create)) {
            val btnCreateRequest = menu.findViewById<FloatingActionButton>(R.id.createQuotationRequest)

            btnCreateRequest.show()
            btnCreateRequest.setOnClickListener {
                // The callback casts its result to CreatedQuotationRequestData. Only an
                // ApiResponse.Success triggers a refresh, and then the change notification for the
                // working order URI is posted to the main looper after 300 ms.
                btnCreateRequest.context.launchFullscreenDialog(DialogState.CreateQuotationRequest()) {
                    if ((it as CreatedQuotationRequestData).result is ApiResponse.Success) {
                        onUiThreadMainLooperDelayed(300L) {
                            btnCreateRequest.context.notifyChange(Contract.WorkingOrderUri)
                        }
                    }
                }
                // The menu collapses right after the dialog is launched, without waiting for the
                // dialog's result.
                menu.collapse()
            }
        }

        if (can(Permission.adm_project_create)) {
            val addProjectAction = menu.findViewById<FloatingActionButton>(R.id.createProject)
            addProjectAction.show()
            addProjectAction.setOnClickListener {
                // The project screen is started for a result with
                // RequestCodes.CreateProjectFinished, so its outcome is delivered back to act. The
                // working order action below is started without a request code.
                act.startActivityForResult<CreateProjectActivity>(RequestCodes.CreateProjectFinished)

                menu.collapse()

            }
        }

        if (can(Permission.adm_wo_create)) {
            val addOrderAction = menu.findViewById<FloatingActionButton>(R.id.createWorkingOrder)
            addOrderAction.show()
            addOrderAction.setOnClickListener {
                // This screen is started from the button's own context rather than from act, and
                // no result is requested.
                addOrderAction.context.startActivity<CreateWorkingOrderActivity>()

                menu.collapse()
            }
        }
    }

    /**
     * These are the three create permissions that getVisibility checks through canAny.
     */
    fun permission() = listOf(Permission.adm_wo_create, Permission.adm_project_create, Permission.adm_cust_create)
}
