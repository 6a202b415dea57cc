package de.velnenia.scaffolding.app.ui.standalonetravel

import android.os.Environment
import android.os.Looper
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.texts
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class StandaloneTravelTest {
    private lateinit var env: BackendEnv

    @Before
    fun start() {
        env = BackendEnv(
            """{"employees":[{"employeeNo":7,"userName":"anna","password":"pw","firstName":"Anna","lastName":"Berg","displayName":"Anna Berg"}],
               "projects":[{"projectNo":9000,"id":9000,"fiscalYearKey":2024,"projectName":"Fahrten","appusage":4,"projectType":1,"projectStatus":2}]}"""
        )
        env.login("anna", "pw")
        Prefs.principal = "demo"
        Prefs.loginVerified = true
        setPermissions(listOf("hours_punchclock", "wo_show_all", "hours_add_drive_time", "adm_standalone_travel"))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    @After
    fun stop() = env.close()

    @Test
    fun theDrawersTravelOpensTheDriveProjectWithItsTravelControls() {
        env.await { GlobalContext.get().get<ProjectRepository>().syncInternalDriveTracking() }
        val list = Robolectric.buildActivity(WorkingOrderListActivity::class.java).setup().get()
        list.navigationView.menu.performIdentifierAction(R.id.standaloneTravel, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val travel = Robolectric.buildActivity(StandaloneTravelActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val fragment = travel.supportFragmentManager.fragments.filterIsInstance<DetailFragment>().single()
        assertEquals(9000L, fragment.bookable!!.ktr)
        assertTrue(travel.texts().containsAll(listOf("Fahrten", travel.getString(R.string.fuel), travel.getString(R.string.endTravel))))
    }
}
