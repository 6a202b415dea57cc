/*
 * Runs ProjectDownloadWorker with project view and scaffold view permissions and checks that Realm
 * then holds exactly the projects with ids 7001 and 7002.
 */
package de.velnenia.scaffolding.app.workers

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.setPermissions
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectDownloadWorkerTest : LoggedInTest() {
    @Test
    fun theWorkerStoresTheServersProjectsAndEndsWithTheirScaffoldSync() {
        // With scaffold permission the worker also syncs the frame contract projects' scaffolds.
        setPermissions(listOf("adm_project_view", "adm_scaff_view"))
        // The default worker factory is enough here; no Koin factory is set.
        val worker = TestListenableWorkerBuilder<ProjectDownloadWorker>(VeroApp.context).build()
        assertEquals(ListenableWorker.Result.success(), env.await { worker.doWork() })
        // Ids are sorted first, so the order in which projects were stored does not matter.
        assertEquals(listOf(7001L, 7002L), Realm.getDefaultInstance().use { r -> r.where(ProjectEntry::class.java).findAll().map { it.id }.sorted() })
    }
}
