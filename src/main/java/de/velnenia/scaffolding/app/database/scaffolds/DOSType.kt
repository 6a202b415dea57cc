/*
 * Kinds of service directory, each paired with the API text that the converter stores; Unknown is
 * the fallback for unmatched text.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

enum class DOSType(val apiString: String) {

    Unknown(""),
    Article("ARTICLES"),
    WorkEffort("WORK_EFFORTS"),
    PerformanceRecord("PERFORMANCE_RECORD");

    /**
     * Resolves a string resource for each type through getAppString; Unknown uses the platform's
     * unknownName string.
     */
    fun toDisplayString() = getAppString(
        when (this) {
            Unknown -> android.R.string.unknownName
            Article -> R.string.dosTypeArticle
            WorkEffort -> R.string.dosTypeWorkEffort
            PerformanceRecord -> R.string.dosTypePerformanceRecord
        }
    )

}
