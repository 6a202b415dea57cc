/*
 * Holds one dashboard row: its type, title text and icon source.
 */
package de.velnenia.scaffolding.app.ui.dashboard

data class DashboardItem(
    val type: DashboardItemType,
    val text: String,
    val icon: DashboardIcon
)
