/*
 * Pairs a color string with a DashedView effect as one immutable value.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import de.velnenia.scaffolding.app.views.DashedView

data class DashedViewState(
  val color: String,
  val effect: DashedView.Effect,
)
