/*
 * Shows pick-one dialogs for projects, customers and sales tax entries, and each dialog hands the
 * chosen entry to the caller's callback. The project and customer dialogs sort their input and
 * inflate a filter field with a list. They then pass a configured builder to a private picker that
 * wires a FilterableTextAdapter and shows the dialog. Typing in the filter field forwards the text
 * to the adapter's query, and tapping a row calls the callback and then closes the dialog. The
 * principal switch reads and resets the shared invoiceData in CreateInvoiceUI.CreateInvoice, and
 * asks first when a project or supplier is already set.
 */
package de.velnenia.scaffolding.app.controller.invoices

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.invoices.TaxEntry
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI
import de.velnenia.scaffolding.app.ui.invoices.InvoiceDetailViews
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogFilterRecyclerviewBinding

fun displayProjectDialog(ctx: Context, projects: List<ProjectEntry>, done: (ProjectEntry) -> Unit) {
    // Sorting happens before the Content list is built, so rows appear in String order of the
    // project names.
    val entries = projects.sortedBy { it.name }
    val dialogBinding = DialogFilterRecyclerviewBinding.inflate(LayoutInflater.from(ctx))
    MaterialDialog.Builder(ctx)
            .title(R.string.chooseProject)
            .customView(dialogBinding.root, false)
            .negativeText(android.R.string.cancel)
            .onNegative_(MaterialDialog::dismiss)
            .showProjectPicker(done, dialogBinding, entries)
}

fun displayCustomerDialog(ctx: Context, customers: List<CustomerEntry>, done: (CustomerEntry) -> Unit) {
    // Customers are ordered by displayName, which is also the text each row shows.
    val entries = customers.sortedBy { it.displayName }
    val dialogBinding = DialogFilterRecyclerviewBinding.inflate(LayoutInflater.from(ctx))
    MaterialDialog.Builder(ctx)
            .title(R.string.invoiceSupplier)
            .customView(dialogBinding.root, false)
            .negativeText(android.R.string.cancel)
            .onNegative_(MaterialDialog::dismiss)
            .showCustomerPicker(done, dialogBinding, entries)
}

// builds the dialog, fills the filterable list with the customers and shows it
private fun MaterialDialog.Builder.showCustomerPicker(done: (CustomerEntry) -> Unit, binding: DialogFilterRecyclerviewBinding, customers: List<CustomerEntry>): MaterialDialog {
    // build() runs before the adapter is created because the row click lambda needs this dialog
    // instance to dismiss it.
    val dialog = build()
    val contents = customers.map { entry ->
        FilterableTextAdapter.Content(entry.displayName, item = entry, isSelected = false)
    }
    val recyclerView = binding.recyclerView
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    // The callback runs before dismiss, so done receives the chosen entry while the dialog is
    // still open.
    recyclerView.adapter = FilterableTextAdapter(contents, R.layout.list_item_dynamic_lines_secondary) { content ->
        done(content.item)
        dialog.dismiss()
    }
    binding.editTextFilter.onTextChanged { query ->
        (binding.recyclerView.adapter as FilterableTextAdapter<*>).setQuery(query)
    }
    dialog.show()
    return dialog
}

// builds the dialog, fills the filterable list with the projects and shows it
private fun MaterialDialog.Builder.showProjectPicker(done: (ProjectEntry) -> Unit, binding: DialogFilterRecyclerviewBinding, projects: List<ProjectEntry>): MaterialDialog {
    val dialog = build()
    val contents = projects.map { entry ->
        FilterableTextAdapter.Content(entry.name, item = entry, isSelected = false)
    }
    val recyclerView = binding.recyclerView
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = FilterableTextAdapter(contents, R.layout.list_item_dynamic_lines_secondary) { projectContent ->
        done(projectContent.item)
        dialog.dismiss()
    }
    binding.editTextFilter.onTextChanged { query ->
        (binding.recyclerView.adapter as FilterableTextAdapter<*>).setQuery(query)
    }
    dialog.show()
    return dialog
}

fun displaySalesTaxDialog(ctx: Context, entries: List<TaxEntry>, done: (TaxEntry) -> Unit) {
    MaterialDialog.Builder(ctx)
            .title(R.string.invoiceUst)
            .negativeText(android.R.string.cancel)
            .items(entries.map { it.description })
            .itemsCallback { dialog, itemView, position, text ->
                done(entries[position])
            }.show()
}

fun Context.displayPrincipalConfirmationDialog(scope: LifecycleCoroutineScope, principal: String, externalUrl: String, detailViews: InvoiceDetailViews) {
    with(CreateInvoiceUI.CreateInvoice) {
        // nothing to reset, switch without asking
        if (invoiceData.ktr == 0L && invoiceData.supplier == null) {
            // The switch runs in the lifecycle scope, so it is cancelled if that lifecycle is
            // destroyed first.
            scope.launch {
                detailViews.switchToPrincipal(principal, externalUrl)
            }
        } else {
            // The dialog gets the receiver Context explicitly, because plain this inside the with
            // block is CreateInvoiceUI.CreateInvoice.
            Dialog.show(this@displayPrincipalConfirmationDialog) {
                messageRes = R.string.principalConfirmation
                positiveAction = Dialog.ButtonAction.ok {
                    // The project, supplier and tax are cleared before the switch runs, so
                    // switchToPrincipal works on the reset data. Only this confirmed path passes true.
                    invoiceData = invoiceData.copy(ktr = 0)
                    invoiceData = invoiceData.copy(supplier = null)
                    invoiceData = invoiceData.copy(salesTax = 0.0)
                    scope.launch {
                        detailViews.switchToPrincipal(principal, externalUrl, true)
                    }
                }
                negativeAction = Dialog.ButtonAction.cancel()
            }
        }
    }
}
