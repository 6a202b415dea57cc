/*
 * Gives each share entity kind a fixed RecyclerView view-type integer and a display label read
 * from string resources; Header has an empty label.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

enum class ShareEntityViewType(val value: Int, val prettyString: String) {
    Header (0, ""),
    WorkingOrder(1, R.string.allWorkingOrder.s()),
    Project(2, R.string.project.s()),
    Feedback(3, R.string.feedback.s()),
    Scaffold(4, R.string.allScaffold.s()),
    Employee(5, R.string.employees.s()),
    Resource(6, R.string.resources.s()),
    QuotationRequest(7, R.string.quotationRequests.s()),
    Invoice(8, R.string.invoices.s()),
    Customer(9, R.string.customers.s()),
    Chatroom(10, R.string.chatRooms.s()),
    /**
     * SubProject reuses the project label but has its own value, so a distinct holder gets created
     * for it.
     */
    SubProject(11, R.string.project.s());
}
