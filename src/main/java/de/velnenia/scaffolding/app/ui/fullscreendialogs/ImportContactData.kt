/*
 * Data class that carries a contact chosen for import as a full-screen dialog result.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import com.github.tamir7.contacts.Contact

data class ImportContactData(val contact: Contact) : FullscreenDialogData
