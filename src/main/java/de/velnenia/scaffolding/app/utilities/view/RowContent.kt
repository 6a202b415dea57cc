/*
 * Holds a row's subject string resource and its body text. hasBody treats a whitespace-only body
 * as empty.
 */
package de.velnenia.scaffolding.app.utilities.view

import androidx.annotation.StringRes

data class RowContent(@StringRes val subjectRes: Int = 0, val body: String = "") {
    fun hasBody(): Boolean = body.isNotBlank()
}
