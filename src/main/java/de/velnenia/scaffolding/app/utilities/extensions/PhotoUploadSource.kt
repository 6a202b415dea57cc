/*
 * Names where a photo upload comes from: three fixed sources, and chat rooms that carry their
 * RelKeys.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.documentation.RelKeys

sealed class PhotoUploadSource {
    object Scaffold: PhotoUploadSource()
    object ProjectWorkingOrder: PhotoUploadSource()
    object QuotationRequest: PhotoUploadSource()
    data class ChatRoom(val relKeys: RelKeys): PhotoUploadSource()
}
