/*
 * Undoes an upload: when measurement data is present it cancels pending transitive documents, then
 * deletes every URI that points to a local file.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import org.koin.android.ext.android.get

internal suspend fun deleteUploadedFiles(
    new: MeasurementData?,
    activity: FragmentActivity,
    uris: Array<Uri>,
) {
    // cancel transitive uploads
    if (new != null) {
        activity.get<DocumentRepository>().deletePendingDocsTransitive()
    }
    // cleanup files
    uris.forEach {
        // Remote or unresolvable URIs are left untouched.
        if (it.isLocalFile()) {
            it.toFileOrNull()?.delete()
        }
    }
}
