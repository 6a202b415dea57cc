/*
 * Immutable state for the feedback screen, whose defaults are an empty issue list and not loading.
 */
package de.velnenia.scaffolding.app.ui.feedback

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry

data class FeedbackViewState(
    val issues: List<FeedbackIssueEntry> = listOf(),
    val isLoading: Boolean = false,
    val errorMessage: String = "")
