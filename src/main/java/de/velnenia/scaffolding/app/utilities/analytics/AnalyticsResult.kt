/*
 * Outcome of an analytics registration: success is either skipped or carries an instance ID,
 * otherwise failure.
 */
package de.velnenia.scaffolding.app.utilities.analytics

sealed class AnalyticsResult {
    sealed class Success: AnalyticsResult() {
        object Skipped : Success()
        data class Registered(val instanceId: String) : Success()
    }
    object Failure: AnalyticsResult()
}
