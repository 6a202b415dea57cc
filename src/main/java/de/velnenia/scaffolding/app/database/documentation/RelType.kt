/*
 * Kinds of related record, each with the raw string it is stored under and a flag for whether it
 * uses a second relation key. Only WorkingOrder and Scaffold set that flag. toApiType converts a
 * kind to its API name.
 */
package de.velnenia.scaffolding.app.database.documentation

enum class RelType(val rawType: String, val usesRelKey2: Boolean = false) {
    Project("ktr"),
    SubProject("subproject"),
    WorkingOrder("ktr-aanr", true),
    Scaffold("ktr-scaffold", true),
    Resource("rnr"),
    Employee("pnr"),
    Customer("knr"),

    ChatRoom("chat_room"),
    QuotationRequest("anfnr"), // Interessent
    Invoice("inv"), // Incoming invoice
    ContactEvent("ktnr"),
    Document("doc"),
    PrivateChatRoom("private"),

    Files("files"),
    Documentation("documentation");


    /**
     * Listed kinds get a distinct API name, such as Customer giving "address"; all others return
     * rawType, so SubProject gives "subproject".
     */
    fun toApiType() = when (this) {
        Project -> "project"
        WorkingOrder -> "workingOrder"
        Scaffold -> "scaffold"
        Resource -> "resource"
        Employee -> "employee"
        Customer -> "address"
        QuotationRequest -> "quotationRequest"
        Document -> "documentation"
        Invoice -> "incomingInvoice"
        else -> rawType
    }
}
