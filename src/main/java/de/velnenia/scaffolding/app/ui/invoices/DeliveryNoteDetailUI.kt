/*
 * Builds a read-only detail screen for a single delivery note. createView loads the note once into
 * deliveryNoteEntry, sets the toolbar title and subtitle, then stacks rows in a white vertical
 * layout. The rows come in a fixed order: creation date, invoice date, supplier, description and
 * project. Every add*Row method reads the loaded entry, so the load has to happen before any row
 * is built. The supplier and project rows each look up a related record, and both handle the case
 * where no match is found.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import io.realm.Realm
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.verticalLayout
import org.joda.time.DateTime

class DeliveryNoteDetailUI(private val deliveryNoteId: Long) : UI() {
    fun getId(): Long = deliveryNoteId
    /**
     * Assigned at the start of createView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deliveryNoteEntry: DeliveryNoteEntry

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // Must come first, because every add*Row call below reads this field.
        this.deliveryNoteEntry = loadDeliveryNote()
        ui.apply {
            setToolbarTitle(R.string.createEditInvoiceDeliveryNoteChoice)
            setToolbarSubtitle(deliveryNoteId.toString())

            return verticalLayout {
                setBackgroundResource(R.color.white)

                addCreationDateRow(this)
                addInvoiceDateRow(this)
                addSupplierRow(this)
                addDescriptionRow(this)
                addProjectRow(this)
            }
        }
    }

    private fun addCreationDateRow(layout: _LinearLayout) {
        layout.apply {
            // DateTime.parse expects ISO-8601 text, so a stored string in any other format throws
            // here and the screen is not built.
            val creationDate = DateTime.parse(deliveryNoteEntry.creationDate)
            rowView(body = creationDate.convert(DisplayOption.ReportDay),
                    subjectRes = R.string.deliveryNoteDetailCreationDateSubject)
        }
    }

    private fun addInvoiceDateRow(layout: _LinearLayout) {
        layout.apply {
            // Shows the note's date field under the invoice date subject, formatted the same way
            // as the creation date row.
            val creationDate = DateTime.parse(deliveryNoteEntry.date)
            rowView(body = creationDate.convert(DisplayOption.ReportDay),
                    subjectRes = R.string.invoiceDate)
        }
    }

    private fun addSupplierRow(layout: _LinearLayout) {
        layout.apply {
            // The realm is only needed for the lookup and is closed before the row is built
            val customer = Realm.getDefaultInstance().use {
                CustomerEntry.fetchByKnr(deliveryNoteEntry.supplierId, it)
            }

            // The row is always added but starts hidden, and it is shown only when the supplier
            // lookup found a customer; an unknown supplier therefore leaves an invisible row
            // rather than an empty one.
            rowIconText(*intArrayOf(R.drawable.phone),
                    subjectRes = R.string.invoiceSupplier).apply {
                hide()

                customer?.let {
                    addCustomer(it, this, act)
                    show()
                }
            }
        }
    }

    private fun addDescriptionRow(layout: _LinearLayout) {
        layout.apply {
            // A description that is empty or only whitespace adds no row at all, unlike the
            // supplier row, which is still added but hidden.
            if (deliveryNoteEntry.description.isNotBlank()) {
                rowView(body = deliveryNoteEntry.description, subjectRes = R.string.description)
            }
        }
    }

    private fun addProjectRow(layout: _LinearLayout) {
        layout.apply {
            val project = ProjectEntry.fetchById(deliveryNoteEntry.projectId)

            // Example: projectId 42 with the project name "Hall A" gives "42 - Hall A"; if no
            // project is found, the text is "42 - " plus the unknown-project string, a space and
            // 42, so the id appears twice.
            rowView(body = "${deliveryNoteEntry.projectId} - " +
                            (project?.name
                                    ?: getAppString(R.string.deliveryNoteDetailUnknownProject) + " " +
                                    deliveryNoteEntry.projectId),
                    subjectRes = R.string.project)
        }
    }

    private fun loadDeliveryNote(): DeliveryNoteEntry {
        // If no note matches the id, a new DeliveryNoteEntry is used instead, so the screen still
        // builds and the rows show that object's default values.
        return DeliveryNoteEntry.fetchById(deliveryNoteId) ?: DeliveryNoteEntry()
    }
}
