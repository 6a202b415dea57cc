/*
 * Backs an invoice-creation detail screen: it holds the row views and caches, per principal id,
 * the projects, suppliers and tax entries that the pick dialogs offer. Callers drive it through
 * switchToPrincipal, which fetches a principal's three lists on first use while a loading view is
 * shown, then rewires the project, supplier and tax rows. Each pick writes into the shared
 * CreateInvoice.invoiceData and updates the row's text. hasValidInput then checks the project and
 * invoice-number rows before the invoice is used.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.displayCustomerDialog
import de.velnenia.scaffolding.app.controller.invoices.displayProjectDialog
import de.velnenia.scaffolding.app.controller.invoices.displaySalesTaxDialog
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.fetchAllSuppliers
import de.velnenia.scaffolding.app.database.invoices.TaxEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.network.projects.fetchProjectsForPrincipalAwait
import de.velnenia.scaffolding.app.network.fetchSuppliersForPrincipal
import de.velnenia.scaffolding.app.network.invoices.downloadTaxValues
import de.velnenia.scaffolding.app.ui.invoices.CreateInvoiceUI.CreateInvoice
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getChangedTextOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.views.RowView
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.uiThread

/**
 * Being a data class, equals, hashCode and copy cover only the constructor properties, so a copy
 * starts with empty caches.
 */
data class InvoiceDetailViews(
    val preload: View,
    val rootView: View,
    val content: View,
    val date: RowIconText,
    val invoiceNumber: RowIconText,
    val supplier: RowIconText,
    val salesTax: RowIconText,
    val grossAmount: RowIconText,
    val description: RowIconText,
    val principal: RowIconText,
    val project: RowIconText,
    val type: RowView,
    val projectRepo: ProjectRepository
) {
    /**
     * Keyed by principal id; needsFetch checks only this map, so an entry here marks all three
     * lists as already loaded.
     */
    private val allProjects = linkedMapOf<String, List<ProjectEntry>>()
    private val allSuppliers = linkedMapOf<String, List<CustomerEntry>>()
    private val allTaxPercentages = linkedMapOf<String, List<TaxEntry>>()

    /**
     * Principals stored in prefs get their projects from the repository; all others are fetched
     * over the network.
     */
    private suspend fun fetchProjects(principalEntry: PrincipalEntry): List<ProjectEntry> =
        if (principalEntry.isStoredInPrefs()) projectRepo.fetchAllExternal()
        else fetchProjectsForPrincipalAwait(principalEntry)

    private suspend fun fetchSuppliers(principalEntry: PrincipalEntry): List<CustomerEntry> =
        if (principalEntry.isStoredInPrefs()) withContext(Dispatchers.Main) {
            // The Realm instance is opened and read on the Main dispatcher, and use closes it once
            // the suppliers have been read.
            Realm.getDefaultInstance().use { fetchAllSuppliers(it) }
        } else fetchSuppliersForPrincipal(principalEntry)

    private suspend fun fetchTaxEntries(principalEntry: PrincipalEntry): List<TaxEntry> =
        if (principalEntry.isStoredInPrefs()) TaxEntry.fetchAll().orEmpty()
        else principalEntry.downloadTaxValues()

    /**
     * The two views are toggled together, so exactly one of preload and content is visible after
     * each call.
     */
    fun setLoadingState(finished: Boolean) {
        if (finished) {
            preload.hide()
            content.show()
        } else {
            preload.show()
            content.hide()
        }
    }

    private fun needsFetch(requestedPrincipalId: String) =
        !allProjects.containsKey(requestedPrincipalId)

    /**
     * Every call replaces the click listener, so the dialog always offers the lists of the
     * principal set last; a null list opens an empty dialog.
     */
    private fun updateProjectRow(layoutProjectsOfPrincipal: List<ProjectEntry>?, clearProject: Boolean) {
        if (clearProject) project.setText(R.string.noMasculine)
        project.layout.setOnClickListener { view ->
            displayProjectDialog(view.context, layoutProjectsOfPrincipal ?: emptyList()) { pickedProject ->
                project.asyn {
                    // Only the picked project's id is stored, as ktr; its name is shown on the UI
                    // thread afterwards.
                    CreateInvoice.invoiceData = CreateInvoice.invoiceData.copy(ktr = pickedProject.id)
                    uiThread {
                        project.body.setText(pickedProject.name)
                    }
                }
            }
        }
    }

    private fun updateSupplierRow(layoutSuppliersOfPrincipal: List<CustomerEntry>?, clearSupplier: Boolean) {
        if (clearSupplier) supplier.setText(R.string.noMasculine)
        supplier.layout.setOnClickListener { view ->
            displayCustomerDialog(view.context, layoutSuppliersOfPrincipal ?: emptyList()) { pickedSupplier ->
                supplier.asyn {
                    CreateInvoice.invoiceData = CreateInvoice.invoiceData.copy(supplier = pickedSupplier)
                    uiThread {
                        supplier.body.setText(pickedSupplier.displayName)
                    }
                }
            }
        }
    }

    /**
     * Unlike the project and supplier rows, the tax pick updates the text and invoiceData straight
     * in the dialog callback, with no background step.
     */
    private fun updateTaxRow(layoutTaxesOfPrincipal: List<TaxEntry>?, clearTax: Boolean) {
        if (clearTax) salesTax.setText(R.string.noMasculine)
        salesTax.layout.setOnClickListener { view ->
            displaySalesTaxDialog(view.context, layoutTaxesOfPrincipal ?: emptyList()) { tax ->
                salesTax.body.setText(tax.description)
                CreateInvoice.invoiceData = CreateInvoice.invoiceData.copy(salesTax = tax.percentage)
            }
        }
    }


    /**
     * Both rows are checked even when the first fails, so both fields get their error mark at the
     * same time.
     */
    fun hasValidInput(): Boolean {
        var validInput = true
        if (project.body.getChangedTextOrBlank(getAppString(R.string.noMasculine)).isEmpty()) {
            // A non-null error marks the field, and null clears the mark from an earlier failed
            // check.
            project.body.error = ""
            validInput = false
        } else {
            project.body.error = null
        }

        if (invoiceNumber.body.getChangedTextOrBlank(getAppString(R.string.noMasculine)).isEmpty()) {
            invoiceNumber.body.error = ""
            validInput = false
        } else {
            invoiceNumber.body.error = null
        }

        return validInput
    }


    /**
     * With clear false, rows keep their texts. Example: the first call for id A fetches projects,
     * suppliers and taxes in turn, then applies them on Main. A later call for A skips the fetch
     * and applies the cached lists on the caller's thread, so that call must come from the UI
     * thread.
     */
    suspend fun switchToPrincipal(principalId: String, principalName: String, clear: Boolean = false) {
        fun switchToPrincipalWithAvailableData(principalId: String, clear: Boolean, principalName: String) {
            updateProjectRow(allProjects[principalId], clear)
            updateSupplierRow(allSuppliers[principalId], clear)
            updateTaxRow(allTaxPercentages[principalId], clear)
            // The principal row shows the id and the name on two lines.
            principal.setText("$principalId\n$principalName")
        }

        if (needsFetch(principalId)) {
            setLoadingState(false)
            val prinipalEntry = PrincipalEntry.fetchPrincipal(principalId, principalName)
            allProjects[principalId] = fetchProjects(prinipalEntry)
            allSuppliers[principalId] = fetchSuppliers(prinipalEntry)
            allTaxPercentages[principalId] = fetchTaxEntries(prinipalEntry)
            // The fetches may have run off the main thread, so the row updates and the end of the
            // loading state are switched to Main.
            withContext(Dispatchers.Main) {
                switchToPrincipalWithAvailableData(principalId, clear, principalName)
                setLoadingState(true)
            }
        } else {
            switchToPrincipalWithAvailableData(principalId, clear, principalName)
        }
    }
}
