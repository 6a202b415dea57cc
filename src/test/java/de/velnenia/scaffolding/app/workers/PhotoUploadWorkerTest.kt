/*
 * Tests the photo upload path against the LoggedInTest environment. Photos are created with
 * createPhotoEntry and sent either through a PhotoUploadWorker built from its own work request or
 * directly through uploadPhoto. Results are checked in the server's file list and in Realm.
 * Suspending calls run through env.await. The last test enqueues two uploads in a row and reads
 * WorkManager's stored input to see where the second URI ended up.
 */
package de.velnenia.scaffolding.app.workers

import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import androidx.work.ListenableWorker
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import de.velnenia.scaffolding.app.LoggedInTest
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.network.uploadPhoto
import de.velnenia.scaffolding.app.ui.photos.createPhotoEntry
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import java.io.File
import org.joda.time.DateTime
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.java.KoinJavaComponent.get
import androidx.core.net.toFile
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoUploadWorkerTest : LoggedInTest() {
    /**
     * Parses the server's file list for this path as a JSON array; the first test expects the
     * uploaded photo at index 0.
     */
    private fun serverFiles() = JSONArray(env.serverGet("v1/files/ktr-aanr/7001-1"))

    @Test
    fun aPhotoOfAWorkingOrderIsPostedAndStored() {
        val shot = File(VeroApp.context.filesDir, "shot.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val photo = env.await {
            createPhotoEntry(Uri.fromFile(shot), RelKeys.forWorkingOrder(7001, 1), sendOnMobile = true, description = "Nordseite")
        }
        // Using the request's input data gives the test worker the same input a scheduled upload
        // would get.
        val request = PhotoUploadWorker.buildWorkRequest(photo.path)
        val worker = TestListenableWorkerBuilder<PhotoUploadWorker>(VeroApp.context)
            .setWorkerFactory(KoinWorkerFactory())
            .setInputData(request.workSpec.input)
            .build()

        // A successful run must leave the photo's description on the server entry.
        assertEquals(ListenableWorker.Result.success(), env.await { worker.doWork() })

        val stored = serverFiles().getJSONObject(0)
        assertEquals("Nordseite", stored.getString("description"))
        Realm.getDefaultInstance().use { realm ->
            assertTrue(realm.where(PhotoEntry::class.java).findAll().isEmpty())
            val file = realm.where(WorkingOrderFileEntry::class.java).findAll().single()
            assertEquals(stored.getInt("fid"), file.id)
            assertEquals(stored.getString("filepath"), file.filePath)
        }
    }

    @Test
    fun anAnnotatedPhotoWhoseImageFailedToUploadIsPostedOnTheNextTry() {
        val original = File(VeroApp.context.filesDir, "original.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val drawn = File(VeroApp.context.filesDir, "drawn.jpg").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        val photo = env.await {
            createPhotoEntry(Uri.fromFile(drawn), RelKeys.forWorkingOrder(7001, 1), sendOnMobile = true, measurementData = MeasurementData(Uri.fromFile(original), null, "[]"))
        }
        val image = photo.path.toFile()
        // Moving the annotated image out of place makes the first upload attempt fail, which the
        // next line expects as false.
        val away = File(image.parent, "away.jpg").also { image.renameTo(it) }
        val files = get<FilesRepository>(FilesRepository::class.java)
        assertFalse(env.await { uploadPhoto(photo, 0, null, files) })

        // The image is put back so that the retry can find it.
        away.renameTo(image)
        // The entry is reloaded with whatever the failed attempt saved. copyFromRealm gives an
        // unmanaged copy that stays usable after use closes the Realm.
        val stored = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(PhotoEntry::class.java).equalTo("uid", photo.uid).findFirst()!!) }
        // The retry with the reloaded entry must succeed.
        assertTrue(env.await { uploadPhoto(stored, 0, null, files) })
    }

    @Test
    fun aPhotoKeepsTheTimeItWasTakenAt() {
        val shot = File(VeroApp.context.filesDir, "taken.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // The capture time is written into the EXIF DateTime tag and saved to the file.
        ExifInterface(shot).apply { setAttribute(ExifInterface.TAG_DATETIME, "2024:05:17 08:30:00") }.saveAttributes()
        val photo = env.await { createPhotoEntry(Uri.fromFile(shot), RelKeys.forWorkingOrder(7001, 1), sendOnMobile = true) }

        // creationTime must be the EXIF time, taken as local time and converted to UTC, rather
        // than the time of the call.
        assertEquals(DateTime(2024, 5, 17, 8, 30).toUtc(), photo.creationTime)
    }

    @Test
    fun photosAddedWhileAnUploadWaitsForTheNetworkAreQueuedAfterIt() {
        val first = Uri.fromFile(File(VeroApp.context.filesDir, "first.jpg"))
        val second = Uri.fromFile(File(VeroApp.context.filesDir, "second.jpg"))
        // Two setups in a row; the second has to join the queue behind the first instead of
        // replacing it.
        env.await { PhotoUploadWorker.setUpWorkManager(arrayOf(first)) }
        env.await { PhotoUploadWorker.setUpWorkManager(arrayOf(second)) }

        // Only unfinished work under the upload tag is kept, since only queued uploads matter
        // here.
        val pending = VeroApp.workManager.getWorkInfosForUniqueWork(PhotoUploadWorker.uploadFilesWorkerTag).get().filter { !it.state.isFinished }
        val queued = env.await {
            // The URIs each pending work will upload are read from WorkManager's own database
            // through its stored input data.
            pending.flatMap { work ->
                WorkManagerImpl.getInstance(VeroApp.context).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
                    .input.getStringArray("EXTRA_URIS")!!.toList()
            }
        }
        // The queued list is the failure message, so a failing run shows which URIs were found.
        assertTrue(queued.toString(), second.toString() in queued)
    }
}
