/*
 * Exception whose message includes the RelKeys value that an operation could not handle.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.documentation.RelKeys

data class UnsupportedRelKeys(val relKeys: RelKeys) :
    Exception("Unsupported operation for relKeys: $relKeys")
