package de.velnenia.scaffolding.app.ui.chatrooms.ui

import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.utilities.extensions.toInt

data class ChatWrapper(
    val entry: LiveTickerEntry,
    val name: String,
    val color: Int,
    val isSelected: Boolean
) {

    // Name and color are not part of equality; only the entry, the selection and the sync state count.
    override fun equals(other: Any?): Boolean {
        return (other is ChatWrapper) && other.entry == entry && other.isSelected == isSelected &&
            other.entry.isSynced == entry.isSynced
    }

    /**
     * Built from the same fields as equals, so wrappers that differ only in name or color also
     * hash alike.
     */
    override fun hashCode(): Int {
        return entry.hashCode() + isSelected.toInt() + entry.isSynced.toInt()
    }
}
