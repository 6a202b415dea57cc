/*
 * The three outcomes of a booking sequence; toString returns each object's name.
 */
package de.velnenia.bookingsequence

sealed class BookingSequenceState {
  override fun toString(): String {
      return when (this) {
          Complete -> "Complete"
          Invalid -> "Invalid"
          OnGoing -> "OnGoing"
      }
  }

    object OnGoing : BookingSequenceState()
    object Complete : BookingSequenceState()
    object Invalid : BookingSequenceState()
}
