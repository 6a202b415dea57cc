package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.documentation.PrintOptionEntry

/** What the server keeps of a posted documentation: its id for the local one and what it attached. */
data class PostDocumentApiResponse(
    val id: String,
    val localId: Long,
    val printOptions: List<PrintOptionEntry>?,
    val groupIds: List<Long>,
    val labelIds: List<Long>,
    val availableActions: List<String>
)
