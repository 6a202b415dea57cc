/*
 * Lists the live-ticker event kinds used for filtering, each with its label text. The labels are
 * read once through getAppString when the enum is first initialised, so they do not follow later
 * locale changes.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

enum class LiveTickerEventType(val formattedString: String) {

    NewFile(getAppString(R.string.liveTickerFilterEventTypeNewFiles)),
    NewWorkingOrder(getAppString(R.string.liveTickerFilterEventTypeNewWorkingOrders)),
    FileComment(getAppString(R.string.liveTickerFilterEventTypeFileComments)),
    ProjectComment(getAppString(R.string.liveTickerFilterEventTypeProjectComments)),
    TimeTracking(getAppString(R.string.liveTickerFilterEventTypeTimeTracking));
}
