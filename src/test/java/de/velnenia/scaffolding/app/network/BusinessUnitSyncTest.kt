package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BusinessUnitSyncTest {
    private lateinit var env: BackendEnv

    @Before fun start() { env = BackendEnv() }
    @After fun stop() = env.close()

    @Test
    fun syncFillsTheLocalStoreWithTheServersUnits() {
        env.login("aschmidt", "geheim2")
        env.await { downloadAndPersistBusinessUnits() }

        val stored = Realm.getDefaultInstance().use { r -> r.where(BusinessUnitEntry::class.java).findAll().map { it.key to it.description } }
        assertEquals(listOf("BU1" to "Niederlassung Nord", "BU2" to "Niederlassung Süd"), stored.sortedBy { it.first })
    }
}
