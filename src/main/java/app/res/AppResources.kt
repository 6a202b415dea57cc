package app.res

/** String resources of the matrix editor, by their use in the editor. */
object AppResources {
    val anchorLabelFormat = R.string.mm_anchor_label_format
    val anchorsHint = R.string.mm_anchors_hint
    val anchorsTitle = R.string.mm_anchors_title
    val anchorsTitleFormat = R.string.mm_anchors_title_format
    val cancelButton = R.string.mm_cancel
    val columnWidthsTitle = R.string.mm_column_widths_title
    val confirmValueFormat = R.string.mm_confirm_value_format
    val discardTitle = R.string.mm_discard_title
    val finishedHint = R.string.mm_finished_hint
    val finishedTitle = R.string.mm_finished_title
    val floatFormat = R.string.mm_float_format
    val gablesHint = R.string.mm_gables_hint
    val gablesTitle = R.string.mm_gables_title
    val gridHint = R.string.mm_grid_hint
    val gridTitle = R.string.mm_grid_title
    val historyHint = R.string.mm_history_hint
    val historyTitle = R.string.mm_history_title
    val idleHint = R.string.mm_idle_hint
    val idleTitle = R.string.mm_idle_title
    val inputValueFormat = R.string.mm_input_value_format
    val markersHint = R.string.mm_markers_hint
    val markersTitle = R.string.mm_markers_title
    val matrixInputTitle = R.string.mm_matrix_input_title
    val maxValueError = R.string.mm_max_value_error
    val mm_anchor_checked = R.string.mm_anchor_checked
    val mm_anchor_not_chcked = R.string.mm_anchor_not_checked
    val negativeButtonText = R.string.mm_remove_anchor
    val numberInputTitleFormat = R.string.mm_number_input_title_format
    val percentFormat = R.string.percent_format
    val quickActionLabelFormat = R.string.mm_quick_action_label_format
    val readOnlyHint = R.string.mm_read_only_hint
    val rowHeightsTitle = R.string.mm_row_heights_title
    val scopeColumn = R.string.mm_scope_column
    val scopeForColumnUpwards = R.string.mm_scope_for_column_upwards
    val scopeFromLayerUpwards = R.string.mm_scope_from_layer_upwards
    val scopeItem = R.string.mm_scope_item
    val scopeMatrix = R.string.mm_scope_matrix
    val scopeRow = R.string.mm_scope_row
    val sideLeft = R.string.mm_side_left
    val sideRight = R.string.mm_side_right
    val sizesHint = R.string.mm_sizes_hint
    val typeSeekTitle = R.string.mm_type_seek_title
}
