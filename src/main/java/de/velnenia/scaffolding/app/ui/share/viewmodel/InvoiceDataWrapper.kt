/*
 * Pairs a principal entry with a month and year as one value.
 */
package de.velnenia.scaffolding.app.ui.share.viewmodel

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.utilities.MonthYear

data class InvoiceDataWrapper(
    val principalEntry: PrincipalEntry, val monthYear: MonthYear
)
