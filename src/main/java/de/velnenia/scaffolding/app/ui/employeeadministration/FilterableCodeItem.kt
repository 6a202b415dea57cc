/*
 * Row model holding either a code or header text; only headerText decides isHeader.
 */
package de.velnenia.scaffolding.app.ui.employeeadministration

import de.velnenia.scaffolding.app.database.QrCodeEntry

data class FilterableCodeItem(val code: QrCodeEntry? = null,
							  val headerText: String? = null) {
    val isHeader get() = headerText != null
}
