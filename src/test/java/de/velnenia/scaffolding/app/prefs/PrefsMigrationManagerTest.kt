/*
 * Checks that migrateUserPrefs starts from the version stored under PrefsVersion in the user
 * preferences file. With 3 stored, only the step to 4 runs and resets the working order sort type,
 * while earlier steps are skipped.
 */
package de.velnenia.scaffolding.app.prefs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.prefs.Prefs.Companion.SyncInterval
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsMigrationManagerTest {
    @Test
    fun onlyTheStepsAfterTheStoredVersionRun() {
        val context: Context = ApplicationProvider.getApplicationContext()
        VeroApp.context = context
        val user = context.getSharedPreferences("de.beta.veltanex.User", Context.MODE_PRIVATE)
        // commit writes synchronously, so the migration reads version 3 straight away.
        user.edit().putInt("PrefsVersion", 3).commit()
        Prefs.syncInterval = SyncInterval.Manual
        // Both values differ from what a migration step would write, so a reset shows up as
        // DEFAULT_ASCENDING and a skipped step leaves Manual in place.
        Prefs.workingOrderSortType = SortType.DISTANCE_DESCENDING

        PrefsMigrationManager.migrateUserPrefs(context)

        // The stored version moves from 3 to 4.
        assertEquals(4, user.getInt("PrefsVersion", 0))
        assertEquals(SortType.DEFAULT_ASCENDING, Prefs.workingOrderSortType)
        // The step from 1 to 2 would have reset the interval to 30 minutes.
        assertEquals(SyncInterval.Manual, Prefs.syncInterval)
    }
}
