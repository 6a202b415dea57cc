/*
 * Work snapshots whose equality and hash depend only on the id.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import androidx.work.Data

import java.util.UUID

import androidx.work.WorkInfo

/**
 * Only using the id for equality
 */
data class WorkInfoWrapper(val id: UUID, val state: WorkInfo.State, val progress: Data) {
    override fun equals(other: Any?) = (other as? WorkInfoWrapper)?.id == id

    /**
     * Consistent with the id-only equals, so hashed sets treat same-id snapshots as one entry.
     */
    override fun hashCode() = id.hashCode()
}
