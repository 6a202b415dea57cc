/*
 * A closed set of layout states: Empty, or an ItemGroup holding input items, a spacing, an
 * optional size and a count. The ItemGroup subclasses differ only in which of size and count they
 * fill in.
 */
package app.layout

import app.ar.measure.ArInput

sealed class Layout {

    object Empty : Layout()

    sealed class ItemGroup(
        val items: List<ArInput>,
        val spacing: Float,
        val size: Float? = null,
        private val count: Int = 0
    ) : Layout() {

        /**
         * Equality ignores size, so Rect groups differing only in height are equal, as are any
         * subclasses sharing count, spacing and items.
         */
        override fun equals(other: Any?): Boolean {
            return when (other) {
                is ItemGroup -> (count == other.count) && (spacing == other.spacing) && (items == other.items)
                else -> false
            }
        }

        /**
         * Combines exactly the three fields that equals compares, so equal groups hash alike.
         */
        override fun hashCode(): Int {
            var result = items.hashCode()
            result = 31 * result + spacing.hashCode()
            result = 31 * result + count
            return result
        }

        /**
         * Leaves size null and count 0.
         */
        class Row(spacing: Float, items: List<ArInput>) : ItemGroup(items, spacing)

        class Grid(count: Int, spacing: Float, items: List<ArInput>) : ItemGroup(items, spacing, count = count)

        /**
         * Size is spacing times height, e.g. spacing 0.1 and height 5 give 0.5, and count stays 0.
         */
        class Rect(spacing: Float, val height: Float, items: List<ArInput>) :
            ItemGroup(items, spacing, size = spacing * height)

        /**
         * Copies the rect's items and spacing and recomputes the same size product, adding its own
         * count.
         */
        class RectGroup(count: Int, rect: Rect) :
            ItemGroup(rect.items, rect.spacing, size = (rect.height * rect.spacing), count = count)
    }
}
