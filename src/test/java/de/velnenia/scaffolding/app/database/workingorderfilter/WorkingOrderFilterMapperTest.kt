/*
 * Parses one server filter through Moshi into WorkingOrderFilterMapper and checks what mapped()
 * builds. The id joins filterType with the German and English names by dashes, giving
 * status-Offen-Open, and filterLogic passes through in its order.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.github.kittinunf.fuel.moshi.defaultMoshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WorkingOrderFilterMapperTest {

    @Test
    fun filterFromServerJsonGetsItsIdFromTypeAndBothNames() {
        val json = """{"filterType":"status","filterName":{"de":"Offen","en":"Open"},"filterLogic":["a","b"]}"""
        val entry = defaultMoshi.build().adapter(WorkingOrderFilterMapper::class.java).fromJson(json)!!.mapped()

        assertEquals("status-Offen-Open", entry.id)
        assertEquals(listOf("a", "b"), entry.logic.toList())
        // without filterValues both value lists stay empty
        assertTrue(entry._valuesEN!!.isEmpty() && entry._valuesDE!!.isEmpty())
    }
}
