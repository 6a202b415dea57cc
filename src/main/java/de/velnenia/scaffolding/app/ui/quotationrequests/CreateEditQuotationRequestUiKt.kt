/*
 * Builds a create/edit form for a quotation request with the Anko DSL and returns its fields
 * bundled in CreateEditQuotationRequestViews. createViews lays out the views synchronously, with
 * the form hidden behind a loading view, and then starts launchUpdateUi on the activity's
 * lifecycle scope. That coroutine reads customers, employees and addresses from Realm and wires
 * the selection dialogs, which store each pick in the field's tag rather than only in its text. It
 * can also fill in today's date and a default status before swapping the loading view for the
 * form.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.fetchAllAddressesAwait
import de.velnenia.scaffolding.app.database.fetchAllCustomersAwait
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setText
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.toHumanReadableShortMonth
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.mandatoryFieldsReminder
import de.velnenia.scaffolding.app.utilities.view.modularDateRow
import de.velnenia.scaffolding.app.utilities.view.modularDialogRow
import de.velnenia.scaffolding.app.utilities.view.modularTextIconRow
import de.velnenia.scaffolding.app.utilities.view.modularTextRow
import de.velnenia.scaffolding.app.utilities.view.modularTwoTextRow
import de.velnenia.scaffolding.app.utilities.view.numberType
import de.velnenia.scaffolding.app.utilities.view.setupFilterableDialog
import io.realm.Realm
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

fun AnkoContext<FullscreenDialogActivity>.createViews(
    withDefaults: Boolean = true
): CreateEditQuotationRequestViews {

    // Delegates.notNull lets these locals be assigned inside the nested DSL lambdas below; reading
    // one before it is assigned throws IllegalStateException, and every one is set before the
    // return.
    var date: TextInputLayout by Delegates.notNull()
    var statusValue: TextInputLayout by Delegates.notNull()
    var title: TextInputLayout by Delegates.notNull()
    var detailDescription: TextInputLayout by Delegates.notNull()
    var technicalContactKey: TextInputLayout by Delegates.notNull()
    var customer: TextInputLayout by Delegates.notNull()
    var responsibleEmployee: TextInputLayout by Delegates.notNull()
    var address: TextInputLayout by Delegates.notNull()
    var zipCode: TextInputLayout by Delegates.notNull()
    var city: TextInputLayout by Delegates.notNull()
    var preload: View by Delegates.notNull()
    var container: View by Delegates.notNull()

    val supportFragmentManager = owner.supportFragmentManager

    val root = relativeLayout {

        layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)

        preload = createPreload(R.string.loadingFurtherInformation)

        container = scrollView {

            // The form starts hidden so nothing can be picked before launchUpdateUi has wired up
            // the dialogs; the coroutine shows it at the end.
            hide()
            backgroundResource = R.color.white
            catchFocusAwayFromDefault()

            verticalLayout {

                // The trailing asterisk on a label marks a mandatory field.
                customer = modularDialogRow(R.string.customer.s() + " *")

                title = modularTextRow(R.string.quotationRequestObjectDesc.s() + " *")

                date = modularDateRow(R.string.quotationRequestDate.s() + " *", supportFragmentManager)

                statusValue = modularDialogRow(R.string.quotationRequestState.s() + " *")

                technicalContactKey = modularDialogRow(R.string.siteManager.s())

                responsibleEmployee = modularDialogRow(R.string.responsibleEmployee.s())

                detailDescription = modularTextRow(R.string.description.s())

                address = modularTextIconRow(R.drawable.map_marker, R.string.address.s())
                // The pair's first element is the postal code field, restricted to numeric input,
                // and its second is the city; editText!! throws if the layout has no EditText.
                modularTwoTextRow(dip(128), R.string.postalCode.s(), R.string.city.s()).let {
                    zipCode = it.first
                    zipCode.editText!!.numberType()
                    city = it.second
                }

                mandatoryFieldsReminder()
            }
        }.lparams(matchParent, matchParent)
    }

    return CreateEditQuotationRequestViews(root, container, date, statusValue, title, detailDescription,
            technicalContactKey, customer, responsibleEmployee, address, zipCode, city).also {
        // The coroutine is launched only once the views object exists, because it fills that
        // object's fields; createViews returns at once while loading continues in the background.
        launchUpdateUi(withDefaults, it, preload)
    }
}

// Loads the selectable values from the database, then shows the form in place of the preload view.
private fun AnkoContext<FullscreenDialogActivity>.launchUpdateUi(
    withDefaults: Boolean,
    views: CreateEditQuotationRequestViews,
    preload: View
): Job = owner.lifecycleScope.launch {

    val status = QuotationRequestEntry.statusValueStrings

    // use closes the Realm instance after all three fetches, even if one of them throws.
    val entries = Realm.getDefaultInstance().use {
        val customers = fetchAllCustomersAwait(it).sorted()
        val employees = EmployeeEntry.fetchAllAwait(it).sorted()
        val addresses = fetchAllAddressesAwait(it).sorted()
        DbEntries(customers, addresses, employees)
    }

    // Status strings are shown as they are, and the chosen string itself becomes the tag.
    views.requestStatusValue.setupFilterableDialog(R.string.quotationRequestState.s(), status,
            { it },
            { views.requestStatusValue.tag = it })

    // The tag holds the employee's pnr, not the displayed name.
    views.technicalContact.setupFilterableDialog(R.string.siteManager.s(), entries.employees,
            { views.technicalContact.tag = it.pnr })

    // Customers and addresses are merged and re-sorted into one list, so picking either kind
    // stores a (knr, searchName) pair in the tag.
    views.customer.setupFilterableDialog(R.string.customer.s(), (entries.customers + entries.addresses).sorted(),
            { views.customer.tag = it.knr to it.searchName })

    views.responsibleEmployee.setupFilterableDialog(R.string.responsibleEmployee.s(), entries.employees,
            { views.responsibleEmployee.tag = it.pnr })

    // With defaults on, the date text uses the short-month display form while its tag holds the
    // server-day form, so the shown and stored values differ. The status text and tag both get the
    // quotationRequest string.
    if (withDefaults) {
        val today = DateTime.now()
        val quotationRequest = R.string.quotationRequest.s()
        views.requestDate.setText(today.toHumanReadableShortMonth(ctx))
        views.requestDate.tag = today.convert(DisplayOption.ServerDay)
        views.requestStatusValue.setText(quotationRequest)
        views.requestStatusValue.tag = quotationRequest
    }

    // This is reached only after loading finishes; if the lifecycle scope cancels the coroutine
    // first, the form stays hidden.
    preload.hide()
    views.container.show()
}
