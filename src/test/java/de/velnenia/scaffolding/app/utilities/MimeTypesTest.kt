/*
 * Checks that getMimeType chooses the type from the last extension, ignoring case, and returns the
 * name itself when the extension is unknown. It also checks that isMsgMimeType accepts only
 * msgMimeType.
 */
package de.velnenia.scaffolding.app.utilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MimeTypesTest {
    @Test
    fun mimeTypeFollowsTheLastExtensionAndUnknownNamesComeBack() {
        // Only PDF, after the last dot, decides the type, and upper case still matches.
        assertEquals(PdfMimeType, "Report.final.PDF".getMimeType())
        assertEquals("video/mp4", "clip.mp4".getMimeType())
        // An unknown extension returns the input unchanged, not null or a default type.
        assertEquals("notes.xyz", "notes.xyz".getMimeType())
    }

    @Test
    fun videoExtensionsGiveTheirVideoTypes() {
        assertEquals("video/quicktime", "clip.mov".getMimeType())
        assertEquals("video/x-msvideo", "clip.avi".getMimeType())
    }

    @Test
    fun onlyTheOutlookTypeIsAMessage() {
        assertTrue(msgMimeType.isMsgMimeType())
        // Both an empty string and a bare prefix are rejected.
        assertFalse("".isMsgMimeType())
        assertFalse("application".isMsgMimeType())
    }
}
