/*
 * Singleton IllegalStateException subtype, so every throw reuses one shared instance.
 */
package de.velnenia.bookingsequence

object InvalidInputException : IllegalStateException()
