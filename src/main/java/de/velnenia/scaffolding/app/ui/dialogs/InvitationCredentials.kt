/*
 * Holds the invitation id and password typed into the invitation dialog.
 */
package de.velnenia.scaffolding.app.ui.dialogs

data class InvitationCredentials(
    val id: String,
    val password: String
)
