package de.velnenia.scaffolding.app.ui.liveticker

import de.velnenia.scaffolding.app.god.MainActivity
import org.joda.time.DateTime

/**
 * A screen showing a live ticker feed: its views, adapter, filter and paging state. The loading
 * itself lives in the extension functions of LiveTickerControl.
 */
interface LiveTicker {
    val _act: MainActivity
    val feedAdapter: LiveTickerAdapter
    var liveTickerViews: LiveTickerViews
    var filterData: LiveTickerFilterData
    var queryDate: DateTime
    var jumpStartDate: DateTime?
    var jumpEndDate: DateTime?
    var isDownloadingFeed: Boolean
    var emptyResponseCounter: Int

    fun updateToolbarSubtitle()
}
