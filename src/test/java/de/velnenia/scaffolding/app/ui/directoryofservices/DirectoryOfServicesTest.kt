/*
 * Robolectric tests of the directory-of-services list screen, run while logged in as the seeded
 * user against a test backend built from seed(). Each test opens the screen with openState and a
 * DOSListState. The first test fires the list's refresh callback and waits until DOSDao holds
 * every stored item. It then checks how a row lays out its title and description. The second test
 * opens the screen in manual multi-select mode and fills in the measurement dialog that appears.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import android.os.Looper
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.scaffolds.DOSDao
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DirectoryOfServicesTest : LoggedInTest("anna", "pw") {
    override fun seed(): String {
        // Directory 22 holds 60 items, more than one page; directory 23 another one.
        val items = (1..60).joinToString(",") { n ->
            """{"DirectoryOfServicesId":22,"serviceItemNo":"22.${"%02d".format(n)}","shortDescription":"Position $n","measuringUnitKey":"m2"}"""
        }
        // The single employee matches the credentials passed to LoggedInTest. Only directory 22 is
        // declared, and the test expects exactly 60 Article items, so the item of directory 23
        // must not be counted among them.
        return """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "directoryOfServices":[{"DirectoryOfServicesId":22,"directoryNo":"22","directoryName":"ARTICLES","description":"Gerüstbau","type":"ARTICLES","pages":1}],
            "serviceItems":[$items,{"DirectoryOfServicesId":23,"serviceItemNo":"23.01","shortDescription":"Fremd","measuringUnitKey":"m"}]}"""
    }

    @Test
    fun aRefreshStoresEveryPageOfTheDirectorysItemsAndListsThem() {
        // Opens the list in its default view type; the refresh below is triggered by invoking the
        // SwipeRefreshLayout's private mListener through reflection, which runs the same callback
        // a pull gesture would.
        val screen = openState(ActivityState.DOSListState())
        // The user pulls the list down.
        val swipe = screen.window.decorView.all().filterIsInstance<SwipeRefreshLayout>().first()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val dao = get<DOSDao>(DOSDao::class.java)
        // Polls until all 60 items of directory 22 are stored; the count leaves out the item of
        // directory 23.
        waitUntil { env.await { dao.fetchItemsForType(DOSType.Article) }.size == 60 }

        // Restricting the query to directory 22 still gives 60, so every stored Article item
        // belongs to that directory.
        assertEquals(60, env.await { dao.fetchItemsForType(DOSType.Article, listOf(22L)) }.size)
        // The first row shown: its title (number, text, unit) above its description.
        waitUntil { screen.texts().any { it.matches(Regex("22\\.\\d\\d • Position \\d+ \\(m2\\)")) } }
        // Only visible TextViews count, so views that exist but are hidden cannot be picked as the
        // row's title or description.
        val row = screen.window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }
        // For each predicate, takes the first shown TextView that matches it and reads the y
        // coordinate (index 1) from getLocationInWindow. The seeded items carry no description, so
        // the row shows the placeholder text.
        val (title, description) = listOf<(String) -> Boolean>({ it.startsWith("22.") }, { it == "Keine Beschreibung" }).map { isIt ->
            IntArray(2).also { row.first { isIt(it.text.toString()) }.getLocationInWindow(it) }[1]
        }
        // A larger window y means lower on screen, so the description sits below the title.
        assertTrue(description > title)
    }

    @Test
    fun aManualMeasurementTakesAGermanDecimalQuantity() {
        // In manual multi-select mode the screen opens its MaterialDialog without any further tap.
        val screen = openState(ActivityState.DOSListState(DOSListViewType.MultiSelectManual))
        waitUntil { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val (name, quantity) = listOf(R.id.name, R.id.quantity).map { dialog.findViewById(it) as EditText }
        // Both fields are identified by their hints, which must equal the two string resources in
        // order: name, then quantity.
        assertEquals(listOf(R.string.manualMeasurementName, R.string.manualMeasurementQuantity).map { screen.getString(it) }, listOf(name.hint, quantity.hint).map { it?.toString() })
        // The decimal flag must be set in the quantity field's input type.
        assertTrue(quantity.inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL != 0)

        name.setText("Konsole")
        // typed, so the field's key listener filters it as it does a keyboard's input
        quantity.text.append("2,5")
        // The comma survives the field's filtering unchanged.
        assertEquals("2,5", quantity.text.toString())
        // With a name and a quantity entered, the positive button must be enabled.
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Runs the work the click posted to the main looper before the subtitle is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The entered name ends up as the action bar's subtitle.
        assertEquals("Konsole", screen.supportActionBar?.subtitle?.toString())
    }
}
