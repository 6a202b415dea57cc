/*
 * Robolectric tests for four shared helpers: server date parsing and printing, permission checks
 * over the stored grant set, string formatting from app resources, and the user prefs migration.
 * The date and permission tests only call the helpers and compare results. The string and prefs
 * tests rely on the application context that setUp stores in VeroApp.context before each test. The
 * prefs test also reads the user SharedPreferences through that context, which keeps setUp ahead
 * of every test.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.PrefsMigrationManager
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog
import de.velnenia.scaffolding.app.utilities.extensions.b
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.toHumanReadableHoursMinutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Before
    fun setUp() {
        // Every test runs with a fresh Robolectric application, so the context is stored again
        // each time. Without it, the prefs test at its getSharedPreferences call would have no
        // context to read from.
        VeroApp.context = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun serverDatesAreReadInUtcAndPrintedInTheServerFormats() {
        // A space-separated timestamp without an offset is read as UTC, so toUtc gives back the
        // same wall time with the Z suffix.
        assertEquals("2024-03-05T14:30:00Z", "2024-03-05 14:30:00".fromServerDateTimeRobust().toUtc())
        // 01:30 at +02:00 is 23:30 on the 4th in UTC, so the date part falls on the day before the
        // one written.
        assertEquals("2024-03-04", "2024-03-05T01:30:00+02:00".fromServerDateTimeRobustToDate())
        // The same day read in the ServerDay form comes out in day-month-year order in the
        // ServerDayAlt form.
        assertEquals("05-03-2024", "2024-03-05".toDate(DisplayOption.ServerDay).convert(DisplayOption.ServerDayAlt))
        // A short dotted date is not one of the accepted forms, and parseDateOrNull answers with
        // null instead of throwing.
        assertNull("5.3.24".parseDateOrNull())
    }

    @Test
    fun permissionChecksReadTheGrantedSetAndDropUnknownNames() {
        // One known name and one unknown name are granted together.
        setPermissions(listOf(Permission.adm_cust.name, "no_such_permission"))

        // Only the known name survives into Prefs.permissions, so unknown names are dropped rather
        // than failing the whole list.
        assertEquals(setOf(Permission.adm_cust), Prefs.permissions)
        assertTrue(can(Permission.adm_cust))
        // With several arguments, can needs all of them; adm_cust_create was not granted, so the
        // result is false.
        assertFalse(can(Permission.adm_cust, Permission.adm_cust_create))
        // canAny is satisfied by any one granted permission, even if it is not the first argument.
        assertTrue(canAny(Permission.adm_cust_create, Permission.adm_cust))
        // forbidden is true for a permission missing from the granted set.
        assertTrue(forbidden(Permission.adm_cust_del))
    }

    @Test
    fun stringsAreFormattedFromTheAppResources() {
        // The format resource takes two arguments and, as asserted, puts the second in parentheses
        // after the first.
        assertEquals("a (b)", R.string.anchorLabelFormat.getFormattedString("a", "b"))
        // 1.0833 hours leaves 0.0833 h, which is 4.998 minutes; rounded, that is 5, printed as
        // 1:05h.
        assertEquals("1:05h", BigDecimal("1.0833").toHumanReadableHoursMinutes())
        // b formats the same resource and bolds each argument. In "x (y)", x covers 0..1 and y
        // covers 3..4, which are the two span ranges asserted below.
        val text = R.string.anchorLabelFormat.b("x", "y")
        val bold = text.getSpans(0, text.length, StyleSpan::class.java)
        assertEquals(listOf(0 to 1, 3 to 4), bold.map { text.getSpanStart(it) to text.getSpanEnd(it) })
    }

    @Test
    fun prefsMigrationGoesOnFromTheStoredVersion() {
        val user = VeroApp.context.getSharedPreferences("de.beta.veltanex.User", Context.MODE_PRIVATE)
        // Storing version 3 makes the migration start after step 3. The check below expects 4, so
        // exactly one step runs.
        user.edit().putInt("PrefsVersion", 3).commit()
        Prefs.syncInterval = Prefs.Companion.SyncInterval.Manual
        // This sort type is set only so the next assertion can show that the migration step resets
        // it to DEFAULT_ASCENDING. The sync interval is set alongside it to show that it survives
        // unchanged.
        Prefs.workingOrderSortType = SortTypeDialog.SortType.DISTANCE_DESCENDING

        PrefsMigrationManager.migrateUserPrefs(VeroApp.context)

        assertEquals(4, user.getInt("PrefsVersion", 0))
        assertEquals(SortTypeDialog.SortType.DEFAULT_ASCENDING, Prefs.workingOrderSortType)
        assertEquals(Prefs.Companion.SyncInterval.Manual, Prefs.syncInterval)
    }
}
