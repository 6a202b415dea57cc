/*
 * Recursively deletes the app's external cache directory, logging rather than throwing on failure.
 */
@file:JvmName("CacheKt")

package de.velnenia.scaffolding.app.utilities

import android.content.Context
import java.io.File
import timber.log.Timber

// Deletes the file or, for a directory, its whole content and then the directory itself
private fun deleteDir(dir: File?): Boolean =
    if (dir != null && dir.isDirectory) {
        val children = dir.list()
        for (child in children) {
            deleteDir(File(dir, child))
        }
        // Children go first because File.delete fails on a non-empty directory. Only this final
        // delete decides the result.
        dir.delete()
    } else if (dir != null && dir.isFile) {
        dir.delete()
    } else {
        // A null or non-existent path yields false.
        false
    }

fun Context.deleteCache() {
    val externalCacheDir = this.externalCacheDir
    try {
        deleteDir(externalCacheDir)
    } catch (e: Exception) {
        Timber.tag(Context::class.java.simpleName).e("Failed to delete external cache $externalCacheDir: $e")
    }
}
