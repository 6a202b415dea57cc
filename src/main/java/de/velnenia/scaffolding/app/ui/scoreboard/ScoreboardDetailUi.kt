package de.velnenia.scaffolding.app.ui.scoreboard

import android.view.View
import android.widget.LinearLayout

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PerformanceIndicatorEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.syncScoreboardDetailsForDateAndPnr
import de.velnenia.scaffolding.app.utilities.fromUtc
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.view.caption
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

/**
 * One employee's scoreboard of a day ([date] in UTC, [pnr], [title] is the employee's name): each
 * performance indicator with its tracked value, goal and progress. The day is loaded from the
 * server when the screen opens; a failed load leaves the list empty.
 */
class ScoreboardDetailUi(private val date: String, private val pnr: Long, private val title: String) : UI() {

    private lateinit var indicators: LinearLayout

    override fun createView(ui: AnkoContext<MainActivity>): View {
        val day = date.fromUtc()
        ui.setToolbarTitle(title)
        ui.setToolbarSubtitle(day.toHumanReadable())

        val view = ui.scrollView {
            backgroundResource = R.color.white
            indicators = verticalLayout {
                padding = dip(16)
            }
        }

        doAsync {
            val entries = syncScoreboardDetailsForDateAndPnr(day, pnr)
            uiThread {
                entries.flatMap { it.performanceIndicators }.forEach { addIndicator(it) }
            }
        }
        return view
    }

    // A vertical LinearLayout gives its children the full width and their own height.
    private fun addIndicator(indicator: PerformanceIndicatorEntry) = with(indicators) {
        textSubheading {
            text = indicator.toPrettyString()
            topPadding = dip(16)
        }
        horizontalProgressBar {
            max = 100
            // percentage is a ratio; a goal of 0 makes it infinite or NaN, shown as no progress.
            progress = (indicator.percentage * 100).takeIf { it.isFinite() }?.toInt()?.coerceIn(0, 100) ?: 0
        }
        caption {
            text = "${indicator.tracked} / ${indicator.goal}"
            topPadding = dip(4)
        }
    }
}
