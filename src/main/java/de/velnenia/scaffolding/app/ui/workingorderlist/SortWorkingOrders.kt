package de.velnenia.scaffolding.app.ui.workingorderlist

/**
 * How a working order list orders its entries besides the chosen sort type.
 */
enum class SortWorkingOrders {
    None,
    InternalWorkingOrders,
    SortFutureOrdersAtTop
}
