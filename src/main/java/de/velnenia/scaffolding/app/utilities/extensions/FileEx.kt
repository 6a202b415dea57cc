/*
 * Finds a directory's direct child by exact name, or returns null.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import java.io.File

fun File.getFileFromDir(fileName: String): File? {
    // listFiles returns null for non-directories, which also yields null.
    return listFiles()?.firstOrNull { it.name == fileName }
}
