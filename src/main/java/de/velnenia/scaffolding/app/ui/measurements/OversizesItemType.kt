/*
 * Maps each oversize item kind to its short API code.
 */
package de.velnenia.scaffolding.app.ui.measurements

enum class OversizesItemType(val apiValue: String) {
    Position("POS"), TitleHead("TH"), TitleSum("TS")
}
