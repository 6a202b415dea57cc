package de.velnenia.scaffolding.app.ui.dialogs

import androidx.work.Data

import java.util.UUID

import u1.x_2

/**
 * Only using the id for equality
 */
data class WorkInfoWrapper(val id: UUID, val state: x_2.a_2, val progress: Data) {
    override fun equals(other: Any?) = (other as? WorkInfoWrapper)?.id == id

    /**
     * The hash uses only the id, matching equals, so hashed collections treat all updates of one
     * id as the same entry.
     */
    override fun hashCode() = id.hashCode()
}
