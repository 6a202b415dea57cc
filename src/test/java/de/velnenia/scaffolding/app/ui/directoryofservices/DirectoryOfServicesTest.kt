package de.velnenia.scaffolding.app.ui.directoryofservices

import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
class DirectoryOfServicesTest : LoggedInTest("anna", "pw") {
    override fun seed(): String {
        // Directory 22 holds 60 items, more than one page; directory 23 another one.
        val items = (1..60).joinToString(",") { n ->
            """{"DirectoryOfServicesId":22,"serviceItemNo":"22.${"%02d".format(n)}","shortDescription":"Position $n","measuringUnitKey":"m2"}"""
        }
        return """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
            "directoryOfServices":[{"DirectoryOfServicesId":22,"directoryNo":"22","directoryName":"ARTICLES","description":"Gerüstbau","type":"ARTICLES","pages":1}],
            "serviceItems":[$items,{"DirectoryOfServicesId":23,"serviceItemNo":"23.01","shortDescription":"Fremd","measuringUnitKey":"m"}]}"""
    }

    @Test
    fun aRefreshStoresEveryPageOfTheDirectorysItemsAndListsThem() {
        val screen = openState(ActivityState.DOSListState())
        // The user pulls the list down.
        val swipe = screen.window.decorView.all().filterIsInstance<SwipeRefreshLayout>().first()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val dao = get<DOSDao>(DOSDao::class.java)
        waitUntil { env.await { dao.fetchItemsForType(DOSType.Article) }.size == 60 }

        assertEquals(60, env.await { dao.fetchItemsForType(DOSType.Article, listOf(22L)) }.size)
        // The first row shown: its title (number, text, unit) above its description.
        waitUntil { screen.texts().any { it.matches(Regex("22\\.\\d\\d • Position \\d+ \\(m2\\)")) } }
        val row = screen.window.decorView.all().filterIsInstance<TextView>().filter { it.isShown }
        val (title, description) = listOf<(String) -> Boolean>({ it.startsWith("22.") }, { it == "Keine Beschreibung" }).map { isIt ->
            IntArray(2).also { row.first { isIt(it.text.toString()) }.getLocationInWindow(it) }[1]
        }
        assertTrue(description > title)
    }
}
