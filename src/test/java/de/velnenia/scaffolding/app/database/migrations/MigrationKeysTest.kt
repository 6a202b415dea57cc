/*
 * Checks the key helpers used by Realm migrations on a dynamic schema. It creates a bare
 * TimeEventEntry class inside a transaction, fills two objects and compares the strings that
 * TimeTrackUniqueKey, StartDateTimeString and RelTypeCompoundKey build from them. The transaction
 * is cancelled and the file-backed Realm is deleted in finally, so no schema or rows stay between
 * runs.
 */
package de.velnenia.scaffolding.app.database.migrations

import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationKeysTest {

    @Test
    fun uniqueKeyOfAPunchClockEventIsItsUidAndOfOthersTheJoinedFields() {
        val config = RealmConfiguration.Builder().name("keys-test").build()
        val realm = DynamicRealm.getInstance(config)
        try {
            realm.beginTransaction()
            // Only the fields the helpers read are declared. The Int fields use the primitive
            // type, so a field left unset reads 0.
            realm.schema.create("TimeEventEntry")
                .addField("origin", String::class.java)
                .addField("date", String::class.java)
                .addField("start", String::class.java)
                .addField("relType", String::class.java)
                .addField("relKey", String::class.java)
                .addField("uid", Int::class.javaPrimitiveType!!)
                .addField("project", Int::class.javaPrimitiveType!!)
                .addField("wo", Int::class.javaPrimitiveType!!)
                .addField("pnr", Int::class.javaPrimitiveType!!)
                .addField("id", Int::class.javaPrimitiveType!!)
            val punchClock = realm.createObject("TimeEventEntry").apply {
                setString("origin", "TimeTrackEvent"); setInt("uid", 10)
            }
            val booked = realm.createObject("TimeEventEntry").apply {
                setString("origin", "Booking"); setString("date", "D"); setString("start", "08:30")
                setInt("project", 7); setInt("wo", 8); setInt("pnr", 9); setInt("uid", 10)
                setString("relType", "Project"); setString("relKey", "12"); setInt("id", 3)
            }

            // With origin TimeTrackEvent the key is the uid alone, here 10.
            assertEquals("10", TimeTrackUniqueKey(punchClock))
            // Any other origin joins date, project, wo, pnr and uid with dashes: D, 7, 8, 9 and 10
            // give D-7-8-9-10.
            assertEquals("D-7-8-9-10", TimeTrackUniqueKey(booked))
            // The date "D" and start "08:30" combine into the date, T, the start time with seconds
            // :00 added, and Z.
            assertEquals("DT08:30:00Z", StartDateTimeString(booked))
            // relType, relKey and id are joined with dashes: Project, 12 and 3 give Project-12-3.
            assertEquals("Project-12-3", RelTypeCompoundKey(booked))
            realm.cancelTransaction()
        } finally {
            realm.close()
            Realm.deleteRealm(config)
        }
    }
}
