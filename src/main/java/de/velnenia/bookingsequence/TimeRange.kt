/*
 * Pair of non-null timestamps with value equality; a null start or end makes construction fail.
 */
package de.velnenia.bookingsequence

class TimeRange(start: Timestamp?, end: Timestamp?) {
    /**
     * Start is checked first, so if both are null the start message is thrown.
     */
    val start: Timestamp = start ?: throw IllegalArgumentException("start must not be null")
    val end: Timestamp = end ?: throw IllegalArgumentException("end must not be null")

    override fun equals(other: Any?): Boolean {
        val otherRange: TimeRange? = other as? TimeRange
        return otherRange != null && (otherRange.start == this.start && otherRange.end == this.end)
    }

    /**
     * Hashes the same two fields that equals compares, so equal ranges hash alike.
     */
    override fun hashCode(): Int = listOf(start, end).hashCode()
    override fun toString(): String = "${start.toString()} - ${end.toString()}"
}
