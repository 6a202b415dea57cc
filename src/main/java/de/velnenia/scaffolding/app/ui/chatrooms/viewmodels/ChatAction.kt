/*
 * User actions on chat entries: reply to or copy one optional entry, or delete several.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper

sealed class ChatAction {
    data class Reply(val item: ChatWrapper?) : ChatAction()
    data class Delete(val items: List<ChatWrapper>) : ChatAction()
    data class Copy(val item: ChatWrapper?) : ChatAction()
}
