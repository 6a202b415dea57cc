/*
 * Pairs a participant entry with a name string for that participant.
 */
package de.velnenia.scaffolding.app.ui.detailview

import de.velnenia.scaffolding.app.database.ParticipantEntry

data class ParticipantData(
    val participant: ParticipantEntry,
    val participantName: String
)
