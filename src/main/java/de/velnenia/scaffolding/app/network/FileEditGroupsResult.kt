package de.velnenia.scaffolding.app.network

/** The file's permission groups as the server stored them: whether the file is still visible to the user. */
data class FileEditGroupsResult(val fileId: Int, val visible: Boolean)
