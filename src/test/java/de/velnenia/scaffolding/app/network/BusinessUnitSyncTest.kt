/*
 * Logs in against the test backend, downloads the business units and checks that each one lands in
 * the local Realm store with its key and description.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusinessUnitSyncTest : LoggedInTest("aschmidt", "geheim2") {
    @Test
    fun syncFillsTheLocalStoreWithTheServersUnits() {
        // env.await blocks until the download has finished, so the Realm query below already sees
        // the rows it wrote.
        env.await { downloadAndPersistBusinessUnits() }

        // The query promises no row order, so the key and description pairs are sorted by key
        // before they are compared.
        val stored = Realm.getDefaultInstance().use { r -> r.where(BusinessUnitEntry::class.java).findAll().map { it.key to it.description } }
        assertEquals(listOf("BU1" to "Niederlassung Nord", "BU2" to "Niederlassung Süd"), stored.sortedBy { it.first })
    }
}
