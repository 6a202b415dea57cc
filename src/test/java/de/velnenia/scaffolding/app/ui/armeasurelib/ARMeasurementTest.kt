/*
 * Checks that an AR measurement result passed to ARMeasurement.handleIntent gets uploaded. The
 * test builds a result intent with one output carrying raw and annotated images, a log file and
 * one shape, plus "ktr" 4711 in the "Additional" bundle. It then runs the main looper until a
 * success toast appears, and reads the file categories the server stored under files/ktr/4711.
 */
package de.velnenia.scaffolding.app.ui.armeasurelib

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.ar.measure.ArOutputData
import app.ar.measure.LinePoint
import app.ar.measure.ShapeLineInfo
import app.ar.measure.ShapeSnapshot
import de.velnenia.scaffolding.app.LoggedInTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ARMeasurementTest : LoggedInTest() {
    /**
     * Each temp file holds its own name as text, so the three files are non-empty and differ from
     * one another.
     */
    private fun file(name: String): Uri = Uri.fromFile(File.createTempFile(name, ".jpg").apply { writeText(name) })

    /**
     * A minimal shape with a single line of length 1 along the x axis, used for both line lists.
     */
    private fun shape() = ShapeSnapshot(
        "s1", "POLYGON",
        listOf(ShapeLineInfo(0, LinePoint(0f, 0f, 0f), LinePoint(1f, 0f, 0f), 1f)),
        listOf(ShapeLineInfo(0, LinePoint(0f, 0f, 0f), LinePoint(1f, 0f, 0f), 1f)),
        4f, 1f, emptyList()
    )

    @Test
    fun arResultIsUploadedWithItsImagesLogAndShapes() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val output = ArOutputData(file("raw"), file("annotated"), file("log"), listOf(shape()))
        val data = Intent()
            .putParcelableArrayListExtra("Output", arrayListOf(output))
            .putExtra("Additional", bundleOf("ktr" to 4711L))

        ARMeasurement.handleIntent(Activity.RESULT_OK, data, activity)
        // The upload finishes asynchronously. The main looper is advanced in 100ms steps until a
        // toast starting with "Messungen" shows or 20 seconds pass, and the exact text is asserted
        // afterwards.
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20)
        while (ShadowToast.getTextOfLatestToast()?.startsWith("Messungen") != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }

        assertEquals("Messungen wurden erfolgreich hochgeladen", ShadowToast.getTextOfLatestToast())
        val stored = env.get("files/ktr/4711").asJsonArray.map { it.asJsonObject["category"]?.asString }
        // Compared as a set, so the order of the stored files does not matter: one log, one raw
        // image and one annotated measurement are expected.
        assertEquals(setOf("log", "measurement_raw", "measurement"), stored.toSet())
    }
}
