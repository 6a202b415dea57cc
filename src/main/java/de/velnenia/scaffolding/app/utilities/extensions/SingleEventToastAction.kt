/*
 * Shows a confirmation toast for a time-tracking booking, picking the text from the event state
 * and the "isStandaloneTravel" flag stored in the constructor's intent. The name fills each
 * formatted message, and the activity given at construction supplies the context for every string
 * and toast.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.app.Activity
import android.content.Intent
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.utilities.ToastShortDuration
import de.velnenia.scaffolding.app.utilities.displayIconToast

internal class SingleEventToastAction(
    private val activity: Activity,
    private val intent: Intent,
    private val name: String,
) : (Activity) -> Unit {
    override fun invoke(it: Activity) {
        // Throws if the "state" extra is missing or is not a TimeTrackEventState.
        val state = intent.getSerializableExtra("state") as TimeTrackEventState
        // Defaults to false when the intent carries no travel flag.
        val drive = intent.getBooleanExtra("isStandaloneTravel", false)

        // message shown for the end state
        val type = activity.endBookingText(drive, name)

        // Each handled state shows a check-icon toast; only the crew join and leave branches pass
        // a short duration, the rest use displayIconToast's default.
        when (state) {
            TimeTrackEventState.Travel -> {
                activity.displayIconToast(
                    text = R.string.driveBooking.getFormattedStringWithContext(
                        activity,
                        name
                    ),
                    icon = R.drawable.check,
                )
            }
            TimeTrackEventState.Break -> {
                activity.displayIconToast(
                    text = R.string.pauseBooking.getFormattedStringWithContext(
                        activity,
                        name
                    ),
                    icon = R.drawable.check,
                )
            }
            // The end text comes from the travel flag and the name, and it is built before the
            // switch whatever the state.
            TimeTrackEventState.End,
            -> {
                activity.displayIconToast(
                    text = type,
                    icon = R.drawable.check,
                )
            }
            TimeTrackEventState.Work -> {
                activity.displayIconToast(
                    text = R.string.workBooking.getFormattedStringWithContext(
                        activity,
                        name,
                    ),
                    icon = R.drawable.check,
                )
            }
            TimeTrackEventState.CrewJoin -> {
                activity.displayIconToast(
                    text = R.string.bookedInMembers.getFormattedStringWithContext(
                        activity,
                        name,
                    ),
                    icon = R.drawable.check,
                    duration = ToastShortDuration(),
                )
            }
            TimeTrackEventState.CrewLeave -> {
                activity.displayIconToast(
                    text = R.string.bookedOutMembers.getFormattedStringWithContext(
                        activity,
                        name,
                    ),
                    icon = R.drawable.check,
                    duration = ToastShortDuration(),
                )
            }
            else -> {
                // Any state not listed above fails loudly instead of showing no toast.
                throw RuntimeException("$state is invalid!")
            }
        }
    }
}
