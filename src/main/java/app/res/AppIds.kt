package app.res

/** View ids of the matrix editor's layouts, looked up by the bindings in app.ui.binding. */
object AppIds {
    @JvmField val action_button = R.id.action_button
    @JvmField val add_button = R.id.add_button
    @JvmField val avatar = R.id.avatar
    @JvmField val btn_primary = R.id.btn_primary
    @JvmField val btn_secondary = R.id.btn_secondary
    @JvmField val btn_tertiary = R.id.btn_tertiary
    @JvmField val buttons_bar = R.id.buttons_bar
    @JvmField val check_box = R.id.check_box
    @JvmField val chip_group = R.id.chip_group
    @JvmField val chip_input = R.id.chip_input
    @JvmField val content = R.id.content
    @JvmField val detail_text = R.id.detail_text
    @JvmField val divider = R.id.divider
    @JvmField val dropdown_text = R.id.dropdown_text
    @JvmField val empty_view = R.id.empty_view
    @JvmField val first_input = R.id.first_input
    @JvmField val form_title_text = R.id.form_title_text
    @JvmField val header_item = R.id.header_item
    @JvmField val icon = R.id.icon
    @JvmField val image_button = R.id.image_button
    @JvmField val info_row = R.id.info_row
    @JvmField val input = R.id.input
    @JvmField val item_check_box = R.id.item_check_box
    @JvmField val item_subtitle_text = R.id.item_subtitle_text
    @JvmField val item_title_text = R.id.item_title_text
    @JvmField val list_action_button = R.id.list_action_button
    @JvmField val list_input = R.id.list_input
    @JvmField val list_recycler_view = R.id.list_recycler_view
    @JvmField val movable_button = R.id.movable_button
    @JvmField val name_text = R.id.name_text
    @JvmField val picker_container = R.id.picker_container
    @JvmField val picker_first = R.id.picker_first
    @JvmField val picker_second = R.id.picker_second
    @JvmField val profile_icon = R.id.profile_icon
    @JvmField val recycler_view = R.id.recycler_view
    @JvmField val search_button = R.id.search_button
    @JvmField val second_input = R.id.second_input
    @JvmField val seek_bar = R.id.seek_bar
    @JvmField val status_text = R.id.status_text
    @JvmField val subtitle_text = R.id.subtitle_text
    @JvmField val table = R.id.table
    @JvmField val third_input = R.id.third_input
    @JvmField val time_text = R.id.time_text
    @JvmField val title_text = R.id.title_text
    @JvmField val toolbar = R.id.toolbar
    @JvmField val value_text = R.id.value_text
}
