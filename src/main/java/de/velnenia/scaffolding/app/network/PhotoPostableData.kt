package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationEntry

/** The local files of one photo or signature row of a documentation that still have to be uploaded. */
data class PhotoPostableData(val rowId: Long, val values: List<String>) {
    companion object {
        /** Null when the row holds no local file. */
        fun fromDynamicDocumentation(entry: DynamicDocumentationEntry): PhotoPostableData? =
            entry.getLocalFilePaths()
                ?.takeIf { it.isNotEmpty() }
                ?.let { PhotoPostableData(entry.id, it) }
    }
}
