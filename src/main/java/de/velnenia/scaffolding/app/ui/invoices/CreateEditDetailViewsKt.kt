/*
 * Builds the invoice create/edit detail tab with the Anko DSL as a white relative layout that
 * holds a preload view and a scroll view of rows, which starts hidden. Most editable rows open a
 * dialog. When the user confirms, the row writes the chosen value into its own body text and into
 * the shared CreateInvoiceUI.CreateInvoice.invoiceData, replacing it with a copy. The principal
 * row lists the given principals and hands the choice to the caller's callback, and the supplier
 * row's icon starts customer creation with the supplier type. All built views, including the rows
 * that get no listener here, are returned in one InvoiceDetailViews.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceType
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.dialogs.SelectMoneyCurrencyDialog
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.showInputDialog
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import kotlin.properties.Delegates
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

/**
 * The receiver is also passed on to displayPrincipalDialog for its background work. The act
 * parameter is used to build dialogs, the date picker and the supplier screen, while principal and
 * externalUrl only set the first row's initial text.
 */
fun ViewManager.createInvoiceDetailTabViews(
    act: AppCompatActivity,
    principal: String,
    externalUrl: String,
    projectRepo: ProjectRepository,
    principals: List<PrincipalEntry>,
    onPrincipalSelected: (Activity, String, String) -> Unit
): InvoiceDetailViews {
    // These are assigned inside the DSL lambdas below and read when the result is built. Reading
    // any of them before its assignment throws IllegalStateException.
    var date: RowIconText by Delegates.notNull()
    var invoiceNumber: RowIconText by Delegates.notNull()
    var supplier: RowIconText by Delegates.notNull()
    var salesTax: RowIconText by Delegates.notNull()
    var grossAmount: RowIconText by Delegates.notNull()
    var description: RowIconText by Delegates.notNull()
    var principalRow: RowIconText by Delegates.notNull()
    var project: RowIconText by Delegates.notNull()
    var preload: View by Delegates.notNull()
    var content: View by Delegates.notNull()
    var type: RowView by Delegates.notNull()

    return relativeLayout {
        backgroundResource = R.color.white

        preload = createPreload(R.string.downloadingFurtherInformation)

        scrollView {
            // The content stays hidden while the preload view is visible, so the caller receives
            // both views and decides when to show the rows.
            hide()
            verticalLayout {
                principalRow = rowIconText(
                    R.drawable.account,
                    body = "$principal\n$externalUrl",
                    subjectRes = R.string.principal,
                    imagesTintList = listOf(R.color.secondaryText)
                ) {
                    // The tap handler receives the outer ViewManager rather than this layout,
                    // because that receiver is what asyn runs on.
                    displayPrincipalDialog(this@createInvoiceDetailTabViews, act, onPrincipalSelected, principals)
                }
                // a single principal leaves nothing to choose
                if (principals.size == 1) principalRow.layout.isClickable = false

                type = rowView(
                    subjectRes = R.string.createEditInvoiceTypeRowSubject,
                    bodyRes = R.string.createEditInvoiceChoice
                )
                // Taking the labels from values() keeps each label at the same index as its enum
                // constant, which the dialog callback relies on when it maps the index back with
                // types[which].
                val types = InvoiceType.values()
                val typesStrings = types.map { it.toPrettyString() }
                type.layout.setOnClickListener {
                    // The current selection is found by matching the row text against the labels.
                    // While the row still shows the prompt text, indexOf returns -1, so no type is
                    // preselected.
                    val selectedIndex = typesStrings.indexOf(type.body.text())
                    MaterialDialog.Builder(act)
                        .title(R.string.createEditInvoiceRadioChooserTitle)
                        .negativeText(android.R.string.cancel)
                        .itemsColorRes(R.color.primaryText)
                        .items(typesStrings)
                        .itemsCallbackSingleChoice(selectedIndex) { _, _, which, _ ->
                            type.body.text = typesStrings[which]
                            // Returning true accepts the tapped choice as the single selection.
                            CreateInvoiceUI.CreateInvoice.invoiceData = CreateInvoiceUI.CreateInvoice.invoiceData.copy(type = types[which])
                            true
                        }
                    .show()
                }

                // The row initially shows today's date as text only; invoiceData is changed only
                // after a date is picked.
                date = rowIconText(
                    R.drawable.calendar_today,
                    body = DateTime.now().toHumanReadable(),
                    subjectRes = R.string.invoiceDate,
                    imagesTintList = listOf(R.color.secondaryText)
                )

                date.layout.setOnClickListener { showDatePicker(act, date.body) }

                invoiceNumber = rowIconText(
                    subjectRes = R.string.invoiceNr,
                    bodyRes = R.string.noFeminine
                ) {
                    // The dialog is prefilled from invoiceData, not from the row text, so the
                    // placeholder text is never offered as input.
                    showInputDialog(context, titleRes = R.string.invoiceNr, initialText = CreateInvoiceUI.CreateInvoice.invoiceData.invoiceNumber) { userInput: String ->
                        body.text = userInput
                        CreateInvoiceUI.CreateInvoice.invoiceData = CreateInvoiceUI.CreateInvoice.invoiceData.copy(invoiceNumber = userInput)
                    }
                }

                linearLayout {
                    weightSum = 1f

                    supplier = rowIconText(
                        subjectRes = R.string.invoiceSupplier,
                        bodyRes = R.string.noMasculine,
                        showDivider = false)
                    // A width of 0 with weight 1 inside a weightSum of 1 lets the supplier row
                    // take all the width left over by the 52dp icon beside it.
                    supplier.layout.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.weight = 1f }

                    imageView {
                        rightPadding = dip(12)
                        leftPadding = dip(16)
                        contentDescription = R.string.createSupplier.s()
                        makeClickableWithRipple {
                            // Opens the customer creation screen with the supplier type preset.
                            openCreateSupplier(act)
                        }
                        setImageResource(R.drawable.account_plus)
                    }.lparams(width = dip(52), height = matchParent) { gravity = Gravity.CENTER }.setTintRes(R.color.secondaryText)

                }.lparams(width = matchParent)

                // This divider stands in for the one the supplier row was told to skip, so it
                // spans both the row and the icon.
                divider()

                salesTax = rowIconText(
                    subjectRes = R.string.invoiceUst,
                    bodyRes = R.string.notSet)

                grossAmount = rowIconText(
                    subjectRes = R.string.invoiceGrossAmount,
                    bodyRes = R.string.invoiceGrossBody
                )
                grossAmount.layout.setOnClickListener {
                    // The dialog starts from the row's current text.
                    SelectMoneyCurrencyDialog(context, grossAmount.body.text()) { amount: String, currencySymbol: String, currency: String ->
                        grossAmount.body.text = "$amount $currencySymbol"
                        CreateInvoiceUI.CreateInvoice.invoiceData = CreateInvoiceUI.CreateInvoice.invoiceData.copy(grossAmount = amount.replace(',', '.').toDouble(), currency = currency, currencySymbol = currencySymbol)
                    }
                }

                description = rowIconText(
                    subjectRes = R.string.description,
                    bodyRes = R.string.noFeminine
                ) {
                    showInputDialog(context, titleRes = R.string.description, initialText = CreateInvoiceUI.CreateInvoice.invoiceData.desc) { userInput: String ->
                        body.text = userInput
                        CreateInvoiceUI.CreateInvoice.invoiceData = CreateInvoiceUI.CreateInvoice.invoiceData.copy(desc = userInput)
                    }
                }

                // The last row has no divider, and it gets no click listener here.
                project = rowIconText(
                    subjectRes = R.string.project,
                    bodyRes = R.string.noMasculine,
                    showDivider = false
                )
            }
        }.also { content = it }
    }.let {
        // Arguments are positional and must follow the InvoiceDetailViews constructor order; it is
        // the root relative layout and content is the scroll view.
        InvoiceDetailViews(preload, it, content, date, invoiceNumber, supplier, salesTax, grossAmount, description, principalRow, project, type, projectRepo)
    }
}

/**
 * The picker opens on today and, on confirmation, updates both invoiceData (in server day format)
 * and the given row text.
 */
private fun showDatePicker(
    activity: AppCompatActivity,
    view: TextView
) {
    val now = DateTime.now()
    // DatePickerDialog months are zero-based, so the preset subtracts 1 and the callback adds 1. A
    // picked month index of 2 becomes "-3-" in the parsed string.
    DatePickerDialog.newInstance({ dialog, year, month, dayOfMonth ->
        CreateInvoiceUI.CreateInvoice.invoiceData = CreateInvoiceUI.CreateInvoice.invoiceData.copy(invoiceDate = DateTime.parse("$year-${month + 1}-$dayOfMonth").convert(DisplayOption.ServerDay))
        view.text = formatDate(year, month, dayOfMonth)
    }, now.year, now.monthOfYear - 1, now.dayOfMonth).
            show(activity.supportFragmentManager, "DatePickerTag")
}

/**
 * The date string is built the same way as in showDatePicker, so the shown text and the stored
 * invoiceDate come from the same day.
 */
private fun formatDate(year: Int, month: Int, dayOfMonth: Int) =
        DateTime.parse("$year-${month + 1}-$dayOfMonth").toHumanReadable()

/**
 * The principal names are mapped in the background and the dialog is shown on the UI thread.
 */
private fun displayPrincipalDialog(ui: ViewManager, activity: AppCompatActivity, onPrincipalSelected: (Activity, String, String) -> Unit, principalList: List<PrincipalEntry>) {
    ui.asyn {
        val principals: List<String> = principalList.map { it.principal }
        uiThread {
            MaterialDialog.Builder(activity)
                    .negativeText(android.R.string.cancel)
                    .itemsColorRes(R.color.primaryText)
                    .items(principals)
                    .itemsCallback { _, _, which: Int, _ ->
                        val entry = principalList[which]
                        onPrincipalSelected(activity, entry.principal, entry.externalUrl)
                    }
                    .show()
        }
    }
}

private fun openCreateSupplier(activity: AppCompatActivity) {
    // The supplier type is passed in the start state, so the customer form opens for a supplier.
    activity.startAs(ActivityState.CreateCustomerState(type = CustomerType.Supplier))
}
