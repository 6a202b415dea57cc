/*
 * Holds the chosen measurement values per DOS type, keyed by string id.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty

data class Filter(
    val selectedItems: Map<DOSType, Map<String, MeasurementValues>>? = null
) {

    /**
     * Flattens the inner keys of every type into one list, keeping duplicates, and gives null when
     * nothing is selected.
     */
    fun getDosItemIds(): List<String>? =
        selectedItems?.flatMap { map ->
            map.value.map { it.key }
        }?.orNullIfEmpty()
}
