/*
 * Stores boolean flags in SharedPreferences under keys built from the type's string form, for
 * example Onboarding_X(3). apply() writes asynchronously, and a key that was never written reads
 * as false.
 */
package app.util.ext

import android.content.SharedPreferences
import performance.TimedPhase
import ux.SurveyType

fun SharedPreferences.setOnboardingShown(type: TimedPhase, sample: Int) =
    edit().putBoolean("Onboarding_$type($sample)", true).apply()

fun SharedPreferences.isOnboardingShown(type: TimedPhase, sample: Int) =
    getBoolean("Onboarding_$type($sample)", false)


fun SharedPreferences.setSurveyDone(type: SurveyType, isDone: Boolean) =
    edit().putBoolean("Survey_$type", isDone).apply()

fun SharedPreferences.isSurveyDone(type: SurveyType) =
    getBoolean("Survey_$type", false)
