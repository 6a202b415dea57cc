/*
 * Models the rows of a list as a sealed hierarchy. There are two levels of header, which carry the
 * checked and visible state, and there are items, each wrapping one performance record. Every row
 * exposes an id and an optional color code.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

sealed class AdapterItem(
    open val id: String,
    open val colorCode: String?
) {

    /**
     * Headers require a non-null color code, narrowing the nullable one of the base type, while
     * subtitle defaults to null.
     */
    sealed class Header(
        override val id: String,
        open val state: PerformanceRecord.State?,
        override val colorCode: String,
        open val text: String,
        open val areAllItemsChecked: Boolean,
        open val anyItemVisible: Boolean,
        open val isCheckable: Boolean,
        open val subtitle: String? = null
    ) : AdapterItem(id, colorCode) {

        data class RootHeader(
            override val id: String,
            override val state: PerformanceRecord.State?,
            override val text: String,
            override val colorCode: String,
            override val areAllItemsChecked: Boolean,
            override val anyItemVisible: Boolean,
            override val isCheckable: Boolean,
            override val subtitle: String?
        ) : Header(id, state, colorCode, text, areAllItemsChecked, anyItemVisible, isCheckable, subtitle)

        /**
         * Has the same fields as RootHeader. As a separate data class it compares unequal to a
         * RootHeader with identical values, so code can tell the two levels apart by type.
         */
        data class SubHeader(
            override val id: String,
            override val state: PerformanceRecord.State?,
            override val text: String,
            override val colorCode: String,
            override val areAllItemsChecked: Boolean,
            override val anyItemVisible: Boolean,
            override val isCheckable: Boolean,
            override val subtitle: String?
        ) : Header(id, state, colorCode, text, areAllItemsChecked, anyItemVisible, isCheckable, subtitle)
    }

    /**
     * Id and color code are taken from the wrapped record, so the base values always match it.
     */
    data class Item(
        val record: PerformanceRecord.Item
    ) : AdapterItem(record.id, record.colorCode)

}
