/*
 * Immutable screen state for a chat room detail view, holding room name, members, wrapped comments
 * and the loading, toggle, missing and refresh flags. Room fields stay null until set.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper

data class ChatRoomDetailViewState(
    val chatRoomName: String? = null,
    val chatMembers: List<ChatRoomMemberEntry>? = null,
    val isChatRoomVirtual: Boolean? = null,
    val isEditable: Boolean? = null,
    val comments: List<ChatWrapper> = listOf(),
    val isLoading: Boolean = false,
    val isToggleEnabled: Boolean = false,
    val isMissing: Boolean = false,
    val isRefreshing: Boolean = false
) {
    /**
     * Lists each field by hand, so a field added to the constructor must be added here too.
     */
    override fun toString(): String {
        return "ChatRoomDetailViewState(chatRoomName=$chatRoomName, chatMembers=$chatMembers, " +
            "isChatRoomVirtual=$isChatRoomVirtual, isEditable=$isEditable, comments=$comments, " +
            "isLoading=$isLoading, isToggleEnabled=$isToggleEnabled, isMissing=$isMissing, " +
            "isRefreshing=$isRefreshing)"
    }

    /**
     * Rebuilt from the comments on each call.
     */
    fun getSelectedItems(): List<ChatWrapper> = comments.filter { it.isSelected }
}
