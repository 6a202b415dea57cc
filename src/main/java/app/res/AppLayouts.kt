/*
 * Names the editor's layout resource ids in one place; every entry but dropdownItem points at an
 * mm_ layout.
 */
package app.res

/** Layouts of the matrix editor; the bindings in app.ui.binding inflate them. */
object AppLayouts {
    @JvmField val check_box = R.layout.mm_check_box
    @JvmField val chip_group = R.layout.mm_chip_group
    @JvmField val dropdownItem = R.layout.dropdown_item
    @JvmField val image_button_text = R.layout.mm_image_button_text
    @JvmField val image_view = R.layout.mm_image_view
    @JvmField val main = R.layout.mm_main
    @JvmField val number_picker = R.layout.mm_number_picker
    @JvmField val recycler_button = R.layout.mm_recycler_button
    @JvmField val seek_bar_form = R.layout.mm_seek_bar_form
    @JvmField val text_input_recycler = R.layout.mm_text_input_recycler
    @JvmField val text_inputs = R.layout.mm_text_inputs
    @JvmField val text_view = R.layout.mm_text_view
    @JvmField val cell = R.layout.mm_cell
    @JvmField val row_header = R.layout.mm_row_header
}
