/*
 * Models list rows as either a checkable value with its own formatter or a text header.
 */
package selectable

sealed class ListItem<out T : Any?> {
    data class SelectableItem<T : Any?>(val item: T, var isChecked: Boolean, val formatted: (T) -> String) : ListItem<T>()
    data class Header<T : Any?>(val text: String) : ListItem<T>()

    companion object {
        /**
         * Gives null for null text rather than a header.
         */
        fun <T : Any?> createHeader(text: String?): Header<T>? = text?.let(::Header)
    }
}
