/*
 * Holds the launch settings of a detail screen, with short-hand values taken from the relation
 * keys and the screen type.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.database.documentation.RelKeys

data class DetailExtras(
    val keys: RelKeys,
    val projectYear: Int,
    val type: DetailFragmentType,
    val displayActionBar: Boolean,
    val isStandAlone: Boolean,
    val lazyLoadFakeWo: Boolean
) {
    val ktr = keys.relKey1
    /**
     * A missing second key becomes 0, so a working-order id built from it reads like "1200-0".
     */
    val aanr = keys.relKey2 ?: 0L
    val isProject = type == DetailFragmentType.Project
    val isWorkingOrder = type == DetailFragmentType.WorkingOrder
    val isStandaloneTravel = type == DetailFragmentType.StandaloneTravel
}
