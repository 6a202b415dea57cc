package de.velnenia.scaffolding.app.utilities

import org.junit.Assert.assertEquals
import org.junit.Test

class StringsTest {
    @Test
    fun blankPartsDropOutWithTheirSeparators() {
        assertEquals("a, b", joinStringParts(listOf("a", " ", " b "), ", "))
        assertEquals("a--b c", joinStringParts(listOf("a", "b", "c"), listOf("--", " ")))
    }

    @Test(expected = IllegalArgumentException::class)
    fun separatorsMustBeOneFewerThanParts() {
        joinStringParts(listOf("a", "b"), listOf(",", ";"))
    }
}
