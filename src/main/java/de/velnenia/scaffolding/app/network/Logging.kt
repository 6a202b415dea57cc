/*
 * Builds JSON payloads about app usage, the device's Android version, analytics events and the FCM
 * token, and posts each one with Fuel. postVersionAndLoggingInfo runs postLogging and then
 * postVersion in one coroutine. postLoggingEvent does not suspend and reports back through Fuel's
 * response callback. uploadFcmToken runs on the IO dispatcher and turns every failure into
 * AnalyticsResult.Failure. The user and server values are read from Prefs on each call.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.core.isSuccessful
import android.os.Build
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsEvent
import de.velnenia.scaffolding.app.utilities.analytics.AnalyticsResult
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.getDeviceIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * The logging info ([JsonObject]) that contains the app-usage data. See [postLogging].
 */
private fun buildLoggingInfo(adapter: SyncAdapter) = jsonObject(
        "type" to "app_usage",
        "pnr" to Prefs.pnr,
        "identifier" to adapter.context.getDeviceIdentifier(),
        "appVersion" to "414000021",
        "principal" to Prefs.principal,
        "apiUrl" to Prefs.externalUrl,
        "origin" to "android",
        "apiType" to "worksite",
        "permissions" to jsonArray(getPermissionNames())
)

/** @return the permission names in a list. */
private fun getPermissionNames() = Permission.values()
        .map { it.toString().lowercase() }

/** Builds and sends the [logging info][buildLoggingInfo] to the datastore. */
private suspend fun postLogging(adapter: SyncAdapter) {
        // The address is absolute and carries a fixed principal header. The returned triple is
        // discarded, so the caller never sees the response.
        Fuel.post("https://api.app-backend.example/index.php/logging")
                .body(buildLoggingInfo(adapter))
                .header(mapOf("principal" to "logging"))
                .awaitByteArrayResponseResult()
}

/** Sends version info to the datastore. */
private suspend fun postVersion() {
        // The path is relative, so it resolves against Fuel's configured base path. Unlike
        // postLogging, it sends no principal header, and its response is also discarded.
        Fuel.post("versions/${Prefs.pnr}")
                .body(
                        jsonObject(
                                "androidVersion" to Build.VERSION.SDK_INT,
                                "deviceVendor" to Build.MANUFACTURER,
                                "versionCode" to "414000021"
                        )
                )
                .awaitByteArrayResponseResult()
}

/** Sends the given analytics [event] to the logging datastore. */
fun postLoggingEvent(
    fcmToken: String,
    event: AnalyticsEvent,
    principal: String? = null,
    callback: ((Response) -> Unit)? = null
) {
        // Unlike buildLoggingInfo, pnr is fixed to 0, the FCM token replaces the device
        // identifier, and appVersion comes from BuildConfig instead of a string literal.
        jsonObject(
                "type" to "app_usage",
                "pnr" to 0,
                "trackingIdentifier" to fcmToken,
                "appVersion" to BuildConfig.VERSION_CODE,
                "apiType" to "worksite",
                "origin" to "android",
                "actionableConstant" to event.actionVariant,
        ).apply {
                // The optional principal defaults to null and is handed to addIfNotNull instead of
                // being written directly.
                addIfNotNull("principal", principal)
        }.let {
                // Fuel's response handler runs asynchronously, so this function returns before the
                // request completes. The callback receives the response whatever its status, and
                // nothing is invoked when callback is null.
                Fuel.post("https://api.app-backend.example/index.php/logging")
                        .body(it)
                        .header(mapOf("principal" to "logging"))
                        .response { _, response, _ -> callback?.invoke(response) }
        }
}

/** Sends [logging info][postLogging] and [version][postVersion] to the datastore. */
suspend fun postVersionAndLoggingInfo(adapter: SyncAdapter) {
        // The calls run one after the other: the version post starts only once the logging post
        // has returned.
        postLogging(adapter)
        postVersion()
}

/**
 * Sends the current [fcm-token][Analytics.fcmToken] to the datastore.
 *
 * The datastore links this [fcm-token][Analytics.fcmToken] to the current user ([Prefs.pnr]).
 *
 * @return [AnalyticsResult]
 */
suspend fun uploadFcmToken(): AnalyticsResult = withContext(Dispatchers.IO) {
        // Getting a token comes first because the request body needs it.
        val token = try {
                Analytics.getFcmToken().await()
        } catch (error: Exception) {
                // Returns from withContext early, so no network request is made when the token
                // cannot be obtained.
                return@withContext AnalyticsResult.Failure
        }

        // Any exception while building, sending or parsing the request becomes Failure instead of
        // reaching the caller.
        try {
                jsonObject(
                        "gcm_regid" to token,
                        "pnr" to Prefs.pnr
                )
                        .let { Fuel.post("fcm/register").body(it) }
                        .awaitJson()
                        .second
                        .let {
                                // Only a 2xx status counts as success. For example, 200 yields
                                // Registered(token), while 404 or 500 yields Failure.
                                if (it.isSuccessful) AnalyticsResult.Success.Registered(token)
                                else AnalyticsResult.Failure
                        }
        } catch (error: Exception) {
                AnalyticsResult.Failure
        }
}
