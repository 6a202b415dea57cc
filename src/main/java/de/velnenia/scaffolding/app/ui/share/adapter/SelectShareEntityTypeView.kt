/*
 * Maps row kinds to the integer view types the adapter reports.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

enum class SelectShareEntityTypeView(val intValue: Int) {
  Header(0),
  Item(1),
}
