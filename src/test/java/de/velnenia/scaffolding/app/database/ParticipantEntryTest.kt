/*
 * Checks that ParticipantEntry.fromJson builds Realm rows keyed by uid. A second object with the
 * same uid replaces the first through insertOrUpdate, and a field missing from the newer JSON
 * comes back empty instead of keeping its old value. JSON without any uid is refused with a
 * JSONException.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import io.realm.RealmConfiguration
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParticipantEntryTest {

    @Test
    fun participantsFromJsonAreKeptOncePerUid() {
        val config = RealmConfiguration.Builder().name("participants").inMemory().allowWritesOnUiThread(true).build()
        Realm.getInstance(config).use { realm ->
            realm.executeTransaction {
                it.insertOrUpdate(ParticipantEntry.fromJson(JSONObject("""{"uid":"p-1","employeeNo":7,"role":"lead"}""")))
                // This object has the same uid p-1 and no role. The stored row takes employeeNo 8,
                // and role becomes empty instead of staying lead.
                it.insertOrUpdate(ParticipantEntry.fromJson(JSONObject("""{"uid":"p-1","employeeNo":8}""")))
            }
            val stored = realm.where(ParticipantEntry::class.java).findAll()
            assertEquals(1, stored.size)
            assertEquals(8L, stored[0].employeeNo)
            assertEquals("", stored[0].role)
        }
    }

    @Test(expected = JSONException::class)
    fun aParticipantWithoutUidIsRejected() {
        ParticipantEntry.fromJson(JSONObject("""{"employeeNo":7}"""))
    }
}
