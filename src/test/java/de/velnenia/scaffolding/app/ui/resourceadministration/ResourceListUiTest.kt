/*
 * UI tests for the resource list and the resource edit form, run against the seeded backend. The
 * list test reads rows built from the server's active resources. The edit tests download resources
 * into Realm, change one stored field of resource 3001, save the form unchanged, and compare the
 * server's vehicle entry with the local one. saveUnchanged keeps the order: download, local edit,
 * form save, then read-back.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.downloadAndPersistResources
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.openState
import de.velnenia.scaffolding.app.ui.saveWithoutNetwork
import de.velnenia.scaffolding.app.ui.texts
import de.velnenia.scaffolding.app.ui.waitUntil
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceListUiTest : LoggedInTest() {
    @Test
    fun theServersActiveResourcesAreListedInRows() {
        val screen = openState(ActivityState.ResourceListState)

        // The check waits for the second plate; both plates are asserted after it.
        waitUntil { screen.texts().any { "HH-GB 102" in it } }

        val shown = screen.texts()
        assertTrue(shown.toString(), shown.any { "HH-GB 101" in it } && shown.any { "HH-GB 102" in it })
        // Exactly two rows in the recycler view means no other resource is listed.
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.recycler_view).childCount)
        // the search item has its own placeholder, not the filter's
        val search = screen.getMenu()!!.findItem(R.id.search).icon!!
        // The search icon's drawable resource must be neither of the two filter icons.
        assertTrue(shadowOf(search).createdFromResId !in listOf(R.drawable.filter, R.drawable.filter_outline))
    }

    /** Resource 3001, stored with [stored], saved unchanged from its edit form: the server's copy and the local one. */
    private fun saveUnchanged(stored: ResourceEntry.() -> Unit): Pair<JsonObject, ResourceEntry> {
        env.await { downloadAndPersistResources() }
        // Applies stored inside a transaction, which Realm requires for writes to a managed
        // object. The !! fails the test if resource 3001 was not downloaded.
        Realm.getDefaultInstance().use { r -> r.executeTransaction { r.where(ResourceEntry::class.java).equalTo("id", 3001L).findFirst()!!.stored() } }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var saved = false
        host.launchFullscreenDialog(DialogState.CreateEditResource(3001)) { saved = true }
        val form = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Saves with menu item 1; the dialog's callback sets saved, which the check waits for.
        shadowOf(form).clickMenuItem(1)
        waitUntil(200, advance = true) { saved }
        val server = env.get("v1/vehicles/select/all").asJsonArray.map { it.asJsonObject }.single { it.get("rnr").asLong == 3001L }
        // copyFromRealm detaches the entry, so it can still be read after use() closes the Realm.
        return server to Realm.getDefaultInstance().use { r -> r.copyFromRealm(r.where(ResourceEntry::class.java).equalTo("id", 3001L).findFirst()!!) }
    }

    @Test
    fun anEditedResourceKeepsItsLinkedUser() {
        val (server, local) = saveUnchanged { userId = 1002L }
        assertEquals("1002", server.get("userId").asString)
        assertEquals(1002L, local.userId)
    }

    @Test
    fun anEditedResourceKeepsItsUnchangedPicture() {
        val picture = "${env.server.url()}files/raw/1/wagen.jpg"
        // Both picture fields get the same URL. The server is checked for its profilePictureUrl
        // and the local entry for its thumbPathUrl.
        val (server, local) = saveUnchanged { profilePictureUrl = picture; thumbPathUrl = picture }
        assertEquals(picture, server.get("profilePictureUrl").asString)
        assertEquals(picture, local.thumbPathUrl)
    }

    @Test
    fun aFailedEditUploadKeepsTheResourceFormOpen() {
        env.await { downloadAndPersistResources() }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.launchFullscreenDialog(DialogState.CreateEditResource(3001)) { }
        val form = Robolectric.buildActivity(FullscreenDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        form.saveWithoutNetwork()
        // The form stays open after a save without network.
        assertFalse(form.isFinishing)
    }
}
