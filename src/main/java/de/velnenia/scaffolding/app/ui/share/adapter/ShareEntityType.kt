/*
 * A sealed family of share target rows. Each subclass wraps one database entry and maps its fields
 * to a headline and up to two sub-headlines. Each one also gives a `shareInfo` that names the
 * target for the selection. `viewType` picks the row layout, and repr() joins the same texts into
 * the search string, so anything shown as a line can also be searched for. Headers carry only
 * their headline.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.ui.share.viewmodel.SelectedShareViewTypeInfo
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.views.DashedView

/**
 * One row of the share target list: a date header or an entity a shared file can be attached to.
 */
sealed class ShareEntityType(val viewType: ShareEntityViewType) {
    /**
     * Every row must have a headline. The open properties below stay null for kinds that do not
     * set them.
     */
    abstract val headLine: String
    open val subHeadLine: String? = null
    open val subHeadLine2: String? = null
    /**
     * Only Wo overrides this, so every other kind has no colour line.
     */
    open val dashedViewState: DashedViewState? = null
    abstract val shareInfo: SelectedShareViewTypeInfo

    /** The text the search query is matched against. */
    fun repr(): StringBuilder = buildSearchString(headLine, subHeadLine, subHeadLine2)

    /**
     * As a data class, a Header is equal to any other header with the same text.
     */
    data class Header(override val headLine: String) : ShareEntityType(ShareEntityViewType.Header) {
        override val shareInfo get() = SelectedShareViewTypeInfo.Header
    }

    data class Wo(val wo: WorkingOrderEntry) : ShareEntityType(ShareEntityViewType.WorkingOrder) {
        override val headLine get() = wo.workingOrderTitle
        override val subHeadLine get() = wo.projectName
        override val subHeadLine2 get() = wo.customerName

        // The colour line follows the working order's state, as in the working order list.
        override val dashedViewState: DashedViewState?
            get() = wo.color?.takeIf { it.isNotBlank() }?.let { color ->
                when (wo.apiState) {
                    // A null or blank colour gives no line at all. A non-blank colour gives a
                    // dotted line when preplanned, a dashed line when planned, and no effect when
                    // finished. For example, a planned order with a colour gets a dashed line, and
                    // an order in any other state gets none.
                    WorkingOrderEntryApiState.preplanned.constant -> DashedViewState(color, DashedView.Effect.Dotted)
                    WorkingOrderEntryApiState.planned.constant -> DashedViewState(color, DashedView.Effect.Dashed)
                    WorkingOrderEntryApiState.finished.constant -> DashedViewState(color, DashedView.Effect.Nothing)
                    else -> null
                }
            }
        /**
         * The target is named by the working order's id alone.
         */
        override val shareInfo get() = SelectedShareViewTypeInfo.WorkingOrder(wo.id)
    }

    /**
     * `isExpanded` is part of the data-class equality, so the same project expanded and collapsed
     * gives two rows that are not equal.
     */
    data class Project(val project: ProjectEntry, val isExpanded: Boolean = false) : ShareEntityType(ShareEntityViewType.Project) {
        override val headLine get() = project.name
        override val subHeadLine get() = project.customerName
        override val shareInfo get() = SelectedShareViewTypeInfo.Project(project.id)
    }

    data class Feedback(val feedback: FeedbackIssueEntry) : ShareEntityType(ShareEntityViewType.Feedback) {
        override val headLine get() = feedback.title
        override val subHeadLine get() = feedback.description
        override val shareInfo get() = SelectedShareViewTypeInfo.Feedback(feedback.id)
    }

    data class Scaffold(val scaffold: ScaffoldEntry) : ShareEntityType(ShareEntityViewType.Scaffold) {
        override val headLine get() = scaffold.description
        override val subHeadLine get() = scaffold.location
        /**
         * A scaffold is named by two keys, `ktr` and `intnr`, rather than by a single id.
         */
        override val shareInfo get() = SelectedShareViewTypeInfo.Scaffold(scaffold.ktr, scaffold.intnr)
    }

    data class Employee(val employee: EmployeeEntry) : ShareEntityType(ShareEntityViewType.Employee) {
        override val headLine get() = employee.displayName
        override val subHeadLine get() = employee.profession
        override val shareInfo get() = SelectedShareViewTypeInfo.Employee(employee.pnr)
    }

    data class Resource(val resource: ResourceEntry) : ShareEntityType(ShareEntityViewType.Resource) {
        override val headLine get() = resource.kurzname
        override val subHeadLine get() = resource.langtext
        override val shareInfo get() = SelectedShareViewTypeInfo.Resource(resource.id)
    }

    data class QuotationRequest(val request: QuotationRequestEntry) : ShareEntityType(ShareEntityViewType.QuotationRequest) {
        override val headLine get() = request.objectDescription
        override val subHeadLine get() = request.addressName
        /**
         * Putting the date on the third line also makes it part of the search string.
         */
        override val subHeadLine2 get() = request.date
        override val shareInfo get() = SelectedShareViewTypeInfo.QuotationRequest(request.id)
    }

    data class Invoice(val invoice: InvoiceEntry) : ShareEntityType(ShareEntityViewType.Invoice) {
        override val headLine get() = invoice.invoiceNo
        override val subHeadLine get() = invoice.description
        /**
         * An invoice without a customer has no third line.
         */
        override val subHeadLine2 get() = invoice.customer?.name
        /**
         * The invoice id is widened to Long for the share info.
         */
        override val shareInfo get() = SelectedShareViewTypeInfo.Invoice(invoice.id.toLong())
    }

    data class Customer(val customer: CustomerEntry) : ShareEntityType(ShareEntityViewType.Customer) {
        override val headLine get() = customer.name
        override val subHeadLine get() = customer.combinedAddress
        /**
         * The customer number is widened to Long in the same way.
         */
        override val shareInfo get() = SelectedShareViewTypeInfo.Customer(customer.knr.toLong())
    }

    data class ChatRoom(val chatRoom: ChatRoomEntry) : ShareEntityType(ShareEntityViewType.Chatroom) {
        override val headLine get() = chatRoom.name
        /**
         * Unlike the other kinds, a chat room passes its whole entry rather than an id.
         */
        override val shareInfo get() = SelectedShareViewTypeInfo.Chatroom(chatRoom)
    }
}
