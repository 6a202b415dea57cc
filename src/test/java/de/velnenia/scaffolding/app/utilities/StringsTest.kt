/*
 * Checks that joinStringParts drops blank parts together with their separators and trims the parts
 * it keeps. It accepts either one separator or a list that is one shorter than the parts. A
 * further test checks that removeFirstAndLast strips only the outermost markers.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.removeFirstAndLast
import org.junit.Assert.assertEquals
import org.junit.Test

class StringsTest {
    @Test
    fun blankPartsDropOutWithTheirSeparators() {
        // The blank middle part is dropped together with its separator, and " b " is trimmed to b.
        assertEquals("a, b", joinStringParts(listOf("a", " ", " b "), ", "))
        // Two separators serve three parts and are used in order.
        assertEquals("a--b c", joinStringParts(listOf("a", "b", "c"), listOf("--", " ")))
    }

    @Test(expected = IllegalArgumentException::class)
    fun separatorsMustBeOneFewerThanParts() {
        // Two parts need exactly one separator, so passing two throws IllegalArgumentException.
        joinStringParts(listOf("a", "b"), listOf(",", ";"))
    }

    @Test
    fun onlyTheFirstAndLastMarkerAreRemoved() {
        // Only the leading and trailing ** are removed; the inner pair stays in the text.
        assertEquals("a b** und **c", "a **b** und **c**".removeFirstAndLast("**"))
    }
}
