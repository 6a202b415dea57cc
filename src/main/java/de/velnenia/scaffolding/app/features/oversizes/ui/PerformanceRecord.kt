/*
 * Models the rows of an oversizes list as a sealed hierarchy of headers (root or sub) and items.
 * Each row carries a raw API state string that the shared state property maps onto the State enum.
 * The companion's DiffUtil callback decides row identity by id and detects changed content by full
 * equality.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

import androidx.recyclerview.widget.DiffUtil
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction

sealed class PerformanceRecord(private val recordId: String) {

    /**
     * Each action carries the string used for it in the API.
     */
    enum class Action(val apiString: String) {
        AmountOk("AMOUNT_OK"),
        AmountNotOk("AMOUNT_NOT_OK"),
        AmountPartial("AMOUNT_PARTIAL"),
        Reset("RESET"),
    }

    /**
     * order ranks the states from OPEN at 0 up to APPROVED at 3.
     */
    enum class State(val apiString: String, val order: Int) {
        OPEN("OPEN", 0),
        ORDER("ORDER", 1),
        REPORTED("REPORTED", 2),
        APPROVED("APPROVED", 3),
    }

    open val id: String
        get() = recordId

    // Unknown or missing raw states fall back to OPEN
    val state: State
        get() = State.values().firstOrNull {
            // Matching is exact, so "REPORTED" gives REPORTED while "reported" or a null header
            // state matches nothing. The when needs no else because Item and Header are the only
            // direct subclasses.
            it.apiString == when (this) {
                is Item -> this.stateRaw
                is Header -> this.stateRaw
            }
        } ?: State.OPEN

    sealed class Header(
        override val id: String,
        open val stateRaw: String?,
        open val title: String,
        open val colorCode: String,
        open val isVisible: Boolean = true,
        open val subtitle: String?
    ) : PerformanceRecord(id) {
        data class SubHeader(
            override val id: String,
            override val stateRaw: String?,
            override val title: String,
            override val colorCode: String,
            override val isVisible: Boolean = true,
            override val subtitle: String? = null,
        ) : Header(id, stateRaw, title, colorCode, isVisible, subtitle)

        data class RootHeader(
            override val id: String,
            override val stateRaw: String?,
            override val title: String,
            override val colorCode: String,
            override val isVisible: Boolean = true,
            override val subtitle: String? = null,
        ) : Header(id, stateRaw, title, colorCode, isVisible, subtitle)
    }

    /**
     * An Item passes headerId to the parent and does not override id, so its id is its headerId.
     */
    data class Item(
        val oversizeId: String,
        val stateRaw: String,
        val title: String,
        val subtitle: String,
        val colorCode: String,
        val quantity: Double,
        val reportedQuantity: Double,
        val measuringUnitKey: String,
        val availableActions: List<OversizesStateAction>,
        val isChecked: Boolean,
        val isVisible: Boolean = true,
        val headerId: String
    ) : PerformanceRecord(headerId) {
        /**
         * Because it is declared in the body, it is computed once at construction and is left out
         * of the generated equals, hashCode and copy parameters.
         */
        val isCheckable: Boolean = availableActions.isNotEmpty()
    }

    companion object {
        /**
         * Rows count as the same when their ids match, and as unchanged only when they are equal.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<AdapterItem> = object : DiffUtil.ItemCallback<AdapterItem>() {
            override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean = oldItem == newItem
        }
    }
}
