/*
 * Holds one row's id and text; an empty second line gets hidden.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

data class TwoLinesPictureItem(
  val id: Long,
  val firstLine: String,
  val secondLine: String = "",
)
