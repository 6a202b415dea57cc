/*
 * Exercises the settings screen: its toggles, the layout of its rows, the task-order, password and
 * sync-interval dialogs, the forced upload of documents, and the profile-picture sync when the
 * server cannot be reached. Every test opens the screen through openSettings and finds rows by
 * their label text, so where single is used the label must appear exactly once. Tests that change
 * the backend URL call updateApiSettings before syncing. Tests that seed Realm do so before
 * opening the screen, so the counts in row labels include the seeded documents.
 */
package de.velnenia.scaffolding.app.ui.preferences

import de.velnenia.scaffolding.app.ui.all
import de.velnenia.scaffolding.app.ui.tapRow
import android.content.ContentResolver
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import android.net.Uri
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.UploadDocumentWorker
import de.velnenia.scaffolding.app.network.UploadInnerDocumentWorker
import de.velnenia.scaffolding.app.network.syncProfilePictures
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import io.realm.Realm
import java.io.File
import org.json.JSONObject
import org.koin.java.KoinJavaComponent.get
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.AccountCreator
import de.velnenia.scaffolding.app.ui.waitUntil
import de.velnenia.scaffolding.app.ui.openState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PreferencesUiTest : LoggedInTest() {
    @Before
    fun start() {
        // Only these permissions are granted before each test; the profile-picture test replaces
        // the set.
        Prefs.permissions = setOf(Permission.conf_enable_fcm, Permission.user_edit_password)
    }

    private fun openSettings(): View {
        val screen = openState(ActivityState.PreferencesState)
        // Idling runs posted work so the preference rows exist before the content root is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return screen.findViewById(android.R.id.content)
    }

    /**
     * Finds the one text view with the label and climbs to its first clickable ancestor, which is
     * the tappable row; single throws when the label is missing or repeated.
     */
    private fun View.row(id: Int): View = generateSequence(all().filterIsInstance<TextView>().single { it.text.toString() == context.getString(id) } as View) { it.parent as? View }
        .first { it.isClickable }

    @Test
    fun tappingThePushNotificationsRowTurnsThemOffAndOn() {
        val row = openSettings().row(R.string.pushNotifications)

        // Push notifications start enabled, and each click on the row flips the preference.
        assertTrue(Prefs.receiveFcmPushNotifications)
        row.performClick()
        assertFalse(Prefs.receiveFcmPushNotifications)
        row.performClick()
        assertTrue(Prefs.receiveFcmPushNotifications)
    }

    @Test
    fun eachSettingsSwitchRowShowsItsTitleAboveItsCaptionAndBesideTheSwitch() {
        val settings = openSettings()
        // Exact specs of 1080 by 1920 give the views real bounds to compare.
        settings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        settings.layout(0, 0, 1080, 1920)
        // A switch's parent is taken as its row, and rows whose caption is hidden are left out.
        val rows = settings.all().filterIsInstance<SwitchCompat>().map { it.parent as View }.filter { it.findViewById<View>(R.id.caption).isShown }

        // Without this check the loop would pass on an empty list.
        assertTrue(rows.isNotEmpty())
        for (row in rows) {
            val (subject, caption, switch) = listOf(R.id.subject, R.id.caption, R.id.switchCompat).map { row.findViewById<View>(it) }
            // The title must end above the caption, and both must end left of the switch.
            assertTrue(subject.bottom <= caption.top)
            assertTrue(subject.right <= switch.left && caption.right <= switch.left)
        }
    }

    @Test
    fun theTaskOrderDialogNamesEachOfItsTwoSwitchesApart() {
        tapRow(openSettings().all().filterIsInstance<TextView>().single { it.text.toString() == it.context.getString(R.string.changeTaskContentOrder) })
        // Each switch's parent is its row in the dialog's custom view.
        val rows = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.all().filterIsInstance<SwitchCompat>().map { it.parent as ViewGroup }
        // SwitchCompat is itself a TextView, so it is excluded to leave the row's single label.
        val labels = rows.map { row -> row.all().filterIsInstance<TextView>().single { it !is SwitchCompat }.text.toString() }

        // Passes only when the labels give exactly two distinct texts.
        assertEquals(labels.toString(), 2, labels.distinct().size)
    }

    @Test
    fun aChangedPasswordIsTheOneTheNextLoginTakes() {
        openSettings().row(R.string.changePassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // old, new, repeat, each with its hint, the button below them, the progress hidden until it runs
        val form = listOf(R.id.oldPassword, R.id.newPassword, R.id.verifyNewPassword, R.id.changePassword).map { dialog.findViewById<TextView>(it) }
        (form[0].parent as View).run { measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 1000, measuredHeight) }
        // The list equals its own sorted distinct copy only when the four tops strictly increase:
        // tops 0, 48, 96, 144 pass, while two fields both at 48 fail because distinct drops one of
        // them.
        assertEquals(form.map { it.top }.distinct().sorted(), form.map { it.top })
        assertEquals(listOf(R.string.changePasswordOld, R.string.changePasswordNew, R.string.changePasswordRepeat).map { dialog.context.getString(it) },
            form.take(3).map { it.hint?.toString() })
        // The progress bar must stay hidden until the change runs.
        assertFalse(dialog.findViewById<View>(R.id.progressBar).isShown)
        dialog.findViewById<TextView>(R.id.oldPassword).text = "geheim1"
        dialog.findViewById<TextView>(R.id.newPassword).text = "neu-geheim"
        dialog.findViewById<TextView>(R.id.verifyNewPassword).text = "neu-geheim"
        dialog.findViewById<View>(R.id.changePassword).performClick()
        // A closed dialog is taken as the end of the change request.
        waitUntil { !dialog.isShowing }

        assertFalse(dialog.isShowing)
        // login throws when the server refuses the password
        env.login("mmueller", "neu-geheim")
    }

    @Test
    @Config(qualifiers = "de")
    fun aChosenSyncIntervalIsScheduledAtOnceAndShownInWords() {
        // The de qualifier makes the interval texts German.
        val settings = openSettings()
        // the default interval
        assertTrue(settings.all().filterIsInstance<TextView>().any { it.text.toString() == "30 Minuten" })
        tapRow(settings.all().filterIsInstance<TextView>().single { it.text.toString() == settings.context.getString(R.string.syncIntervalTitle) })
        val items = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        // The dialog's list is laid out by hand so that it has child rows to click.
        items.measure(0, 0); items.layout(0, 0, 1000, 1000)
        // The second item is expected to be eight hours.
        items.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val account = AccountCreator.getSyncAccount(settings.context)!!
        // Periodic sync periods are in seconds: 480 minutes times 60 gives 28800 seconds, which is
        // eight hours, and it must be the only periodic sync on the account.
        assertEquals(listOf(480 * 60L), ContentResolver.getPeriodicSyncs(account, AccountCreator.AUTHORITY).map { it.period })
        assertTrue(settings.all().filterIsInstance<TextView>().any { it.text.toString() == "8 Stunden" })
    }

    @Test
    fun theProfilePictureRowsAreInThePersonalSection() {
        // Swaps the FCM permission for user_change_photo.
        Prefs.permissions = setOf(Permission.user_change_photo, Permission.user_edit_password)
        val settings = openSettings()
        // Positions follow the order in which all lists the views; the result is -1 when the label
        // is absent.
        fun index(id: Int) = settings.all().filterIsInstance<TextView>().indexOfFirst { it.text.toString() == settings.context.getString(id) }
        waitUntil { index(R.string.noProfilePictureSet) >= 0 }

        // below the personal header, above the password row
        assertTrue(index(R.string.personalSettingsHeader) < index(R.string.noProfilePictureSet))
        assertTrue(index(R.string.noProfilePictureSet) < index(R.string.changePassword))
    }

    @Test
    fun forcingTheUploadEnqueuesTheUploadOfADocumentWithASubProjectStructure() {
        // One document with a child of raw type expand-sub-project-structure, the kind the forced
        // upload is expected to send.
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(DocumentEntry().apply {
            children.add(DynamicDocumentationEntry().apply { rawType = "expand-sub-project-structure" }) }) } }
        val settings = openSettings()
        // The label is formatted with the number of documents to upload, here 1.
        val label = settings.context.getString(R.string.settingsForceSyncEntities, 1)
        waitUntil { settings.all().any { it is TextView && it.text.toString() == label } }
        tapRow(settings.all().filterIsInstance<TextView>().single { it.text.toString() == label })
        fun uploads() = VeroApp.workManager.getWorkInfosByTag(UploadDocumentWorker.DOCUMENT_UPLOAD_WORKER_TAG).get()
        waitUntil { uploads().isNotEmpty() }

        // Exactly one document upload must be enqueued.
        assertEquals(1, uploads().size)
    }

    @Test
    fun forcingTheUploadEnqueuesTheUploadOfEveryInnerDocument() {
        val outer = DocumentEntry().apply { children.add(DynamicDocumentationEntry().apply { rawType = "expand-sub-project-structure" }) }
        // Two inner documents point at the outer one through its offline id.
        val inner = List(2) { DocumentEntry().apply { isInnerDocument = true; outerDocumentOfflineId = outer.id } }
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(inner + outer) } }
        val settings = openSettings()
        // Three documents in all: the outer one and its two inner ones.
        val label = settings.context.getString(R.string.settingsForceSyncEntities, 3)
        waitUntil { settings.all().any { it is TextView && it.text.toString() == label } }
        tapRow(settings.all().filterIsInstance<TextView>().single { it.text.toString() == label })
        fun uploads() = VeroApp.workManager.getWorkInfosByTag(UploadInnerDocumentWorker::class.java.name).get()
        // The wait is on the outer upload; by then both inner uploads are expected to be enqueued
        // under the worker's class name.
        waitUntil { VeroApp.workManager.getWorkInfosByTag(UploadDocumentWorker.DOCUMENT_UPLOAD_WORKER_TAG).get().isNotEmpty() }

        assertEquals(2, uploads().size)
    }

    @Test
    fun aProfilePictureWhoseUploadFailedIsKeptForTheNextSync() {
        // Three bytes are enough, since only whether the file survives is checked.
        val picture = File(VeroApp.context.filesDir, "profil.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        env.await { ProfilePictureEntry.pictureFromUri(Uri.fromFile(picture)).insertOrUpdateAwait() }
        // no connection: the upload and the download both fail
        Prefs.externalUrl = "http://127.0.0.1:1/"
        // Called after the URL changes and before the sync.
        updateApiSettings()
        env.await { syncProfilePictures(VeroApp.context, get(FilesRepository::class.java), longArrayOf(Prefs.pnr)) }

        // The local file stays and the entry stays unsynced, so the next sync can try again.
        assertTrue(picture.exists())
        assertFalse(env.await { ProfilePictureEntry.fetchOwnProfilePictureAwait() }!!.synced)
    }

    @Test
    fun aSyncedProfilePictureIsKeptWhenTheServerCannotBeReached() {
        // An already synced entry with file id 5.
        env.await { ProfilePictureEntry.pictureFromJson(JSONObject("""{"fid":5,"file_path":"https://example.invalid/profil.jpg","upld_time":"2024-03-05"}"""), Prefs.pnr).insertOrUpdateAwait() }
        Prefs.externalUrl = "http://127.0.0.1:1/"
        updateApiSettings()
        env.await { syncProfilePictures(VeroApp.context, get(FilesRepository::class.java), longArrayOf(Prefs.pnr)) }

        // The entry survives the failed sync with its file id unchanged.
        assertEquals(5L, env.await { ProfilePictureEntry.fetchOwnProfilePictureAwait() }?.fid)
    }
}
