/*
 * Extension filters that narrow a list of entries by parent title head or by parsed item type,
 * returning new lists in the original order.
 */
@file:JvmName("OversizesPositionEntryKt")

package de.velnenia.scaffolding.app.ui.measurements

/**
 * Exact string match, so entries with an empty titleHeadId match an empty headId.
 */
fun List<OversizesPositionEntry>.filterManualsFor(headId: String) = filter { it.titleHeadId == headId }

fun List<OversizesPositionEntry>.filterTitleHeads() = filter {
    it.getItemTypeEnum() == OversizesItemType.TitleHead
}

fun List<OversizesPositionEntry>.filterPositions() = filter {
    it.getItemTypeEnum() == OversizesItemType.Position
}
