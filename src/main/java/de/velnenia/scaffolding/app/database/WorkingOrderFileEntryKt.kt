/*
 * Gathers the file and photo entries attached to a set of relation keys, narrows them with the
 * gallery filter, and opens a chosen entry in an external app. fetchAllPhotosForKeys merges
 * visible entries stored in Realm with unsynced photos converted to entries, then sorts the
 * combined list by timestamp and id. The filter extension runs its criteria one after another, and
 * each stage passes the list through unchanged when its criterion is unset. openFile asks for
 * storage permissions, reuses a copy already in the sharing directory, and otherwise downloads the
 * file while a progress bar is shown.
 */
package de.velnenia.scaffolding.app.database

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.workingorderdetail.GalleryItem
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.downloadFile
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.requestPermissions
import de.velnenia.scaffolding.app.utilities.takeUtcDatePart
import de.velnenia.scaffolding.app.utilities.toISOFormat
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.extensions.createChooserIntentFor
import de.velnenia.scaffolding.app.utilities.extensions.getFileFromDir
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.removeFileExtension
import de.velnenia.scaffolding.app.utilities.extensions.show
import io.realm.Realm
import io.realm.Sort
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.uiThread

/**
 * Unsynced photos whose conversion yields null are dropped. The merged list is sorted again
 * because the Realm query orders by mime type and upload time, not by timestamp.
 */
suspend fun fetchAllPhotosForKeys(relKeys: RelKeys) = (fetchPersistedMediaTransitiveAwait(relKeys) +
        PhotoEntry.fetchUnsyncedByKeysTransitiveAwait(relKeys).mapNotNull { it.toWorkingOrderFileEntry() }).sorted()

/**
 * Each stage filters the previous stage's output, so all set criteria must match. A null filter
 * returns a copy of the list as it is.
 */
fun List<WorkingOrderFileEntry>.filterWorkingOrderFileEntry(filter: FilterableGalleryUi.Filter?) = toList().let { source ->
    when {
        filter == null -> source
        else -> {
            source
                    .let {
                        when {
                            filter.workingOrderFilter.isNotEmpty() -> {
                                // The value must be two integers joined by a hyphen, for example
                                // "12-3" becomes ProjectWo(12, 3). Destructuring throws when the
                                // split gives fewer than two parts, and toInt throws when a part
                                // is not numeric.
                                val (afKey, uryKey) = filter.workingOrderFilter.split("-")
                                val keys = ProjectWo(afKey.toInt(), uryKey.toInt()).let { asset ->
                                    RelKeys.fromProjectWo(asset)
                                }
                                // An entry matches only when its RelKeys equals the keys built
                                // from that work order.
                                it.filter { entry -> entry.relKeys == keys }
                            }
                            else -> it
                        }
                    }

                    .let {
                        when {
                            filter.description.isNotEmpty() -> {
                                it.filter { entry ->
                                    when {
                                        // Images are searched by description. Document types are
                                        // searched by file name without its extension, so the
                                        // extension text never matches. Other files are searched
                                        // by their full name. Every comparison ignores case.
                                        entry.isImage -> entry.desc.contains(filter.description, ignoreCase = true)
                                        entry.isPdf || entry.isDwg || entry.isWord || entry.isExcel -> entry.fileName.removeFileExtension().contains(filter.description, ignoreCase = true)
                                        else -> entry.fileName.contains(filter.description, ignoreCase = true)
                                    }
                                }
                            }
                            else -> it
                        }
                    }

                    .let {
                        // The value -1 means no uploader is selected.
                        if (filter.pnr != -1L) {
                            it.filter { entry -> entry.uploader == filter.pnr }
                        } else it
                    }

                    .let {
                        when {
                            // A single-date filter takes precedence over the range. The range
                            // applies only when the date filter is empty and the range has a
                            // start; its bounds are inclusive and are compared against the entry's
                            // UTC date part.
                            filter.workingOrderDateFilter == "" -> {
                                when {
                                    filter.range.start.isNotEmpty() -> {
                                        it.filter { entry ->
                                            val date = entry.timestamp.toISOFormat().takeUtcDatePart()
                                            date in filter.range.start..filter.range.end
                                        }
                                    }
                                    else -> it
                                }
                            }
                            else -> {
                                it.filter { entry ->
                                    filter.workingOrderDateFilter == entry.timestamp.toISOFormat().takeUtcDatePart()
                                }
                            }
                        }
                    }

                    .let { rows ->
                        when (filter.mimeType) {
                            // Only these six types narrow the list; any other value keeps all
                            // rows.
                            FilterableGalleryUi.MimeTypeFilter.Images -> rows.filter { entry -> entry.isImage }
                            FilterableGalleryUi.MimeTypeFilter.PDF -> rows.filter { entry -> entry.isPdf }
                            FilterableGalleryUi.MimeTypeFilter.DWG -> rows.filter { entry -> entry.isDwg }
                            FilterableGalleryUi.MimeTypeFilter.Word -> rows.filter { entry -> entry.isWord }
                            FilterableGalleryUi.MimeTypeFilter.Excel -> rows.filter { entry -> entry.isExcel }
                            FilterableGalleryUi.MimeTypeFilter.PowerPoint -> rows.filter { entry -> entry.isPowerPoint }
                            else -> rows
                        }
                    }

                    .let {
                        if (filter.label.isNotEmpty()) {
                            it.filter { entry ->
                                val projectLabels = filter.label.map { label -> label.labelId }
                                entry.labelIds.containsAny(projectLabels)
                            }
                        } else it
                    }
        }
    }
}

fun openFile(
        media: WorkingOrderFileEntry,
        dialogMessage: String,
        errorMessage: String,
        act: Activity,
        progressBar: ProgressBar
) {
    // The same name is used to look up an existing copy and to name the download target, so a
    // downloaded file is found again on the next call.
    val fileName = media.fileNameSafe
    val dir = act.getFileDownloadDirectoryForSharing()

    // The lookup, download and open steps all run inside the callback passed to the permission
    // request.
    act.requestPermissions(R.string.pleaseEnableStoragePermission, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        val file = dir.getFileFromDir(fileName)
        // A copy that already exists is opened without any network access.
        if (file != null) {
            act.openWithAppChooser(file, dialogMessage)
        } else if (act.isNetworkAvailable()) {
            downloadAndOpenAppChooser(progressBar, act, dir, fileName, media, dialogMessage, errorMessage)
        } else {
            // With no local copy and no network, the user only sees a short notice.
            Toast.makeText(act, R.string.networkError, Toast.LENGTH_SHORT).show()
        }
    }
}

private fun downloadAndOpenAppChooser(
        bar: ProgressBar,
        activity: Activity,
        dir: File,
        fileName: String,
        entry: WorkingOrderFileEntry,
        dialogMessage: String,
        errorMessage: String
) {
    // The bar is shown before the background work starts and is hidden in both the success branch
    // and the failure branch.
    bar.show()
    activity.asyn {
        val file = File(dir, fileName)
        // The download is written into the sharing directory under the name that openFile checks
        // first.
        downloadFile(entry.filePath, file) { response, result ->
            uiThread {
                when {
                    // The file is opened only when the HTTP response and the result both report
                    // success; any other outcome shows errorMessage.
                    response.isSuccessful && result is Result.Success -> {
                        bar.hide()
                        activity.openWithAppChooser(file, dialogMessage)
                    }
                    else -> {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
                        bar.hide()
                    }
                }
            }
        }
    }
}

internal fun Activity.openWithAppChooser(
        file: File,
        message: String
) {
    // The share intent is wrapped in a chooser that uses message as its title, so the user picks
    // the target app.
    ContextCompat.startActivity(this, Intent.createChooser(this.createChooserIntentFor(file, message), message), null)
}

/**
 * Entries with the same timestamp are ordered by id, which keeps the order fixed between calls.
 */
fun List<WorkingOrderFileEntry>.sorted() = this.sortedWith(compareBy({ it.timestamp }, { it.id })).toList()

// Separate JVM name avoids a signature clash with the WorkingOrderFileEntry overload.
@JvmName("toSortedMedia")
fun List<GalleryItem.Media>.sorted() = this.sortedWith(compareBy({ it.media.timestamp }, { it.media.id })).toList()

/**
 * The query runs on the Main dispatcher. The Realm instance is closed by use after awaitAll
 * returns. Only visible entries whose relation type and compound key match are returned.
 */
suspend fun fetchPersistedMediaTransitiveAwait(relKeys: RelKeys) = withContext(Dispatchers.Main) {
    Realm.getDefaultInstance().use {
        it.where(WorkingOrderFileEntry::class.java)
                .equalTo(WorkingOrderFileEntry::relType.name, relKeys.relType.rawType)
                .equalTo(WorkingOrderFileEntry::relKey.name, relKeys.compoundKey)
                .equalTo(WorkingOrderFileEntry::isVisible.name, true)
                .sort(arrayOf(WorkingOrderFileEntry::mimeType.name, WorkingOrderFileEntry::uploadTime.name), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
                .awaitAll()
    }
}
