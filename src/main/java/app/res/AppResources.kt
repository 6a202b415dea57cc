/*
 * Collects the matrix editor's string resource ids in one object, kept in alphabetical order, so
 * callers write AppResources.gridTitle instead of R.string.gridTitle. There is no @JvmField here,
 * unlike in AppLayouts, so Java code reaches these through AppResources.INSTANCE and a getter.
 */
package app.res

/** String resources of the matrix editor. */
object AppResources {
    /**
     * Each value is only the Int resource id. The text itself still comes from a lookup through a
     * Context or Resources, such as getString.
     */
    val anchorLabelFormat = R.string.anchorLabelFormat
    val anchorsHint = R.string.anchorsHint
    val anchorsTitle = R.string.anchorsTitle
    val anchorsTitleFormat = R.string.anchorsTitleFormat
    val cancelButton = R.string.cancelButton
    val columnWidthsTitle = R.string.columnWidthsTitle
    val confirmValueFormat = R.string.confirmValueFormat
    val discardTitle = R.string.discardTitle
    val finishedHint = R.string.finishedHint
    val finishedTitle = R.string.finishedTitle
    val floatFormat = R.string.floatFormat
    val gablesHint = R.string.gablesHint
    val gablesTitle = R.string.gablesTitle
    val gridHint = R.string.gridHint
    val gridTitle = R.string.gridTitle
    val historyHint = R.string.historyHint
    val historyTitle = R.string.historyTitle
    val idleHint = R.string.idleHint
    val idleTitle = R.string.idleTitle
    val inputValueFormat = R.string.inputValueFormat
    val markersHint = R.string.markersHint
    val markersTitle = R.string.markersTitle
    val matrixInputTitle = R.string.matrixInputTitle
    val maxValueError = R.string.maxValueError
    /**
     * These two keep the mm_ prefix and exact spelling of their resource names, unlike the
     * camelCase entries around them, so code must use them as written.
     */
    val mm_anchor_checked = R.string.mm_anchor_checked
    val mm_anchor_not_chcked = R.string.mm_anchor_not_chcked
    val negativeButtonText = R.string.negativeButtonText
    val numberInputTitleFormat = R.string.numberInputTitleFormat
    val percentFormat = R.string.percentFormat
    val quickActionLabelFormat = R.string.quickActionLabelFormat
    val readOnlyHint = R.string.readOnlyHint
    val rowHeightsTitle = R.string.rowHeightsTitle
    val scopeColumn = R.string.scopeColumn
    val scopeForColumnUpwards = R.string.scopeForColumnUpwards
    val scopeFromLayerUpwards = R.string.scopeFromLayerUpwards
    val scopeItem = R.string.scopeItem
    val scopeMatrix = R.string.scopeMatrix
    val scopeRow = R.string.scopeRow
    val sideLeft = R.string.sideLeft
    val sideRight = R.string.sideRight
    val sizesHint = R.string.sizesHint
    val typeSeekTitle = R.string.typeSeekTitle
}
