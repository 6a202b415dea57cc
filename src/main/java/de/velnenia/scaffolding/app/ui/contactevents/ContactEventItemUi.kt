/*
 * Builds one list row for a contact event with Anko: a thin coloured bar on the left, a column of
 * four single-line texts beside it, and a team size indicator. Views carry string tags "1" to "5"
 * rather than ids. Only the bar and the text column get the numeric ids from ViewId, because the
 * RelativeLayout rules need those ids to place the two views against each other.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.createTeamSizeIndicator
import de.velnenia.scaffolding.app.utilities.view.singleLineEndEllipsize
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ContactEventItemUi : AnkoComponent<ViewGroup> {
    /**
     * The ids are the small constants 1 and 2. They only have to be distinct within this row for
     * the alignTop, alignBottom and rightOf rules to resolve.
     */
    companion object ViewId {
        /**
         * Id for the color indicator view inside [ContactEventItemUi]
         */
        @Deprecated(message = "Internal id")
        const val ColorIndicator = 1

        /**
         * Id for the text layout view inside [ContactEventItemUi]
         */
        @Deprecated(message = "Internal id")
        const val TextLayout = 2
    }

    /**
     * Returns the RelativeLayout itself, which spans the full parent width and wraps its height to
     * the text column plus 12dp of padding above and below.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): RelativeLayout = with(ui) {
        relativeLayout {
            lparams(matchParent, wrapContent)
            horizontalPadding = dip(16)
            verticalPadding = dip(12)

            view {
                tag = "5"
                id = ColorIndicator
                backgroundResource = R.color.contactEventIndicator
                // The bar starts GONE, so the row shows no bar unless its visibility is changed
                // after the view is built.
                visibility = View.GONE
            }.lparams(width = dip(2), height = matchParent) {
                rightMargin = dip(8)
                // stretches alongside the text block
                alignBottom(TextLayout)
                alignTop(TextLayout)
            }

            verticalLayout {
                id = TextLayout

                // The first line uses the subheading style and the next three use the secondary
                // body style. Each text is ellipsized at its end, so long values never wrap and
                // the row keeps four lines.
                textSubheading {
                    tag = "1"
                    singleLineEndEllipsize()
                }

                bodyRegular(color = Color.Secondary) {
                    tag = "2"
                    singleLineEndEllipsize()
                }.lparams {
                    // Puts 4dp between the title and the body lines; the body lines below are
                    // spaced 2dp apart.
                    topMargin = dip(4)
                }

                bodyRegular(color = Color.Secondary) {
                    tag = "3"
                    singleLineEndEllipsize()
                }.lparams {
                    topMargin = dip(2)
                }

                bodyRegular(color = Color.Secondary) {
                    tag = "4"
                    singleLineEndEllipsize()
                }.lparams {
                    topMargin = dip(2)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Keeps the text column 64dp clear of the row's right edge.
                rightMargin = dip(64)
                rightOf(ColorIndicator)
                centerVertically()
            }

            // The strings "6" and "7" follow on from the tags "1" to "5" used above.
            createTeamSizeIndicator(R.string.internalParticipants,
                    "6",
                    "7")
        }
    }
}
