package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

/**
 * Asks the chat room list to reload; a full refresh also pulls from the server.
 */
data class RefreshTrigger(val full: Boolean = false)
