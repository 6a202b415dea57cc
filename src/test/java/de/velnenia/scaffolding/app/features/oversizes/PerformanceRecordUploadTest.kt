/*
 * Uploads one recorded performance record through OversizesRepository and checks both sides. The
 * server's single sheet carries the record's description, and the Realm copy is re-keyed under the
 * sheet number the server assigned. insertHead has to run before postOversizeItemsForHeadId, which
 * finds the record by the head's id. Both calls run on the main dispatcher inside env.await.
 */
package de.velnenia.scaffolding.app.features.oversizes

import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerformanceRecordUploadTest : LoggedInTest() {
    @Test
    fun recordedOversizesAreUploadedAndStoredUnderTheirSheetNumber() {
        val repository = get<OversizesRepository>(OversizesRepository::class.java)
        val keys = RelKeys.forProject(7001)
        // The new head starts with its own local id, and the position refers to it through
        // head.id.
        val head = OversizesHeadEntry(detailDesc = "Aufmaß Nordseite").apply { relKeys = keys }
        // 12.5 is the value later read back as the stored position's quantity.
        head.positions.add(OversizesPositionEntry.fromMeasurementValues(keys, head.id, MeasurementValues(12.5, 5.0, 2.5, 1.0, "m2", "Bekleidung")))

        val uploaded = env.await {
            withContext(Dispatchers.Main) {
                repository.insertHead(head)
                repository.postOversizeItemsForHeadId(head.id)
            }
        }

        // postOversizeItemsForHeadId reports true for this upload.
        assertTrue(uploaded)
        val sheet = env.get("oversizes/ALL").asJsonArray.single().asJsonObject
        assertEquals("Aufmaß Nordseite", sheet["detailDescription"].asString)
        // The number is taken from the server's answer, so the test does not assume which one the
        // server assigns.
        val no = sheet["billingServiceSheetNo"].asString
        Realm.getDefaultInstance().use { realm ->
            val stored = realm.where<OversizesHeadEntry>().findAll().single()
            // The stored id is the sheet number, a dash and version 1, and each position adds its
            // item number. For example, sheet 5 gives head 5-1 and position 5-1-1.
            assertEquals("$no-1", stored.id)
            assertEquals(listOf("$no-1-1"), stored.positions.map { it.id })
            assertEquals(12.5, stored.positions.single().quantity, 0.0)
            // the server has answered the upload: the head no longer waits for one
            assertFalse(stored.isPending)
        }
    }
}
