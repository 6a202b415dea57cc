/*
 * Delegates directly to uploadFcmToken and returns its AnalyticsResult unchanged.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.uploadFcmToken
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsResult

suspend fun uploadFcmTokenIfNeeded(): AnalyticsResult = uploadFcmToken()
