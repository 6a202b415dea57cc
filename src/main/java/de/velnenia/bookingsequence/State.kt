/*
 * Closed set of eleven singleton states, so a `when` over State can be exhaustive without an else
 * branch; it is a different type from the nested TimeEventShared.State enum.
 */
package de.velnenia.bookingsequence

sealed class State {
    object Draft : State()
    object Submitted : State()
    object Approved : State()
    object Rejected : State()
    object Pending : State()
    object Cancelled : State()
    object Closed : State()
    object Reopened : State()
    object Booked : State()
    object Confirmed : State()
    object Archived : State()
}
