/*
 * Models the adapter's rows: a header with optional text, or an item with a label and a drawable
 * icon resource.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import androidx.annotation.DrawableRes

sealed class SelectShareEntityTypeData(val viewType: SelectShareEntityTypeView) {

  data class Header(
    val item: String?,
  ) : SelectShareEntityTypeData(SelectShareEntityTypeView.Header)

  data class Item(
    val value: String,
    @DrawableRes val iconRes: Int,
  ) : SelectShareEntityTypeData(SelectShareEntityTypeView.Item)
}
