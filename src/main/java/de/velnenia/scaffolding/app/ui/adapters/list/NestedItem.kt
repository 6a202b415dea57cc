/*
 * Holds one nested text row: its depth, its integer children and its label. hasChildren reports
 * whether children is non-empty.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

data class NestedItem(val depth: Int, var children: List<Int>, val text: String) {
    fun hasChildren() = children.isNotEmpty()
}
