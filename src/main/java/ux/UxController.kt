package ux

import android.app.Activity
import android.content.SharedPreferences
import app.util.ext.isSurveyDone
import app.util.ext.setSurveyDone
import app.util.ext.showCustomToast
import de.velnenia.scaffolding.R

/**
 * Shows each hint of the AR screen once per installation and records when it was shown in this
 * session; [collectResults] lists every hint, with null for those not shown now.
 */
class UxController(private val prefs: SharedPreferences) {

    private val start = System.currentTimeMillis()
    private val results = mutableMapOf<SurveyType, UxValue>()

    fun showHints(activity: Activity) {
        SurveyType.values().filterNot { prefs.isSurveyDone(it) }.forEach { type ->
            when (type) {
                SurveyType.MODES -> activity.showCustomToast(R.string.ar_hint_modes_title, R.string.ar_hint_modes)
                SurveyType.UNDO -> activity.showCustomToast(R.string.ar_hint_undo_title, R.string.ar_hint_undo)
            }
            prefs.setSurveyDone(type, true)
            results[type] = UxValue(System.currentTimeMillis() - start)
        }
    }

    fun collectResults(): Map<SurveyType, UxValue?> = SurveyType.values().associateWith { results[it] }
}
