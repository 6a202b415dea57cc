/*
 * Checks that readBuffer hands its block the stream's whole content as a buffer, returns the
 * block's result and closes the stream.
 */
package app.io2

import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class InputStreamUtilsTest {
    @Test
    fun readBufferHandsTheWholeStreamToTheBlockAndClosesIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var closed = false
        // The stream holds the application's package name, so the decoded text must equal it. The
        // close override records that readBuffer closed the stream.
        val stream = object : ByteArrayInputStream(app.packageName.toByteArray()) {
            override fun close() { closed = true; super.close() }
        }
        val text = stream.readBuffer { String(it.array()) }
        assertEquals("de.velnenia.scaffolding", text)
        assertTrue(closed)
    }
}
