package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.network.setPermissions
import de.velnenia.scaffolding.app.oidc.OpenIdConnectManager
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull

import io.realm.Realm
import io.realm.RealmObject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.joda.time.DateTime
import org.json.JSONObject

/**
 * A class to handle the oauth access token of the user session.
 */
open class OAuthToken : RealmObject() {

    /**
     * The access token.
     */
    var access: String = ""

    /**
     * The date when the [access] token expires represented in the UTC timezone. [isExpired]
     * returns a boolean if it is expired or not.
     */
    var expires: String = ""

    /**
     * Time frame in seconds how long the access token is valid.
     */
    var expiresIn: Int = 0

    /**
     * The refresh token.
     */
    var refresh: String = ""

    /**
     * The token type.
     */
    var type: String = ""

    companion object {
        @Deprecated(message = "use fetchTokenAwait instead")
        fun fetchToken(realm: Realm): OAuthToken? = realm.where(OAuthToken::class.java).firstOrNull(realm)

        /**
         * Suspending replacement for the deprecated fetchToken.
         */
        suspend fun fetchTokenAwait(realm: Realm): OAuthToken? =
            realm.where(OAuthToken::class.java).awaitFirst()

        /**
         * Creates a single [OAuthToken] instance from a json node and calculates its expiration date.
         *
         * @param json The json object containing all values of all fields to parse.
         * @return An instantiated token with the values parsed.
         */
        fun fromJson(json: JSONObject): OAuthToken {
            val token = OAuthToken()
            // All four keys are required. getString and getInt throw JSONException when one is
            // missing.
            token.access = json.getString("access_token")
            token.expiresIn = json.getInt("expires_in")
            token.type = json.getString("token_type")
            token.refresh = json.getString("refresh_token")
            // Must follow the expiresIn assignment, because the expiry is computed from it.
            token.setExpirationDate()
            return token
        }

        private fun employeeEntryFromJson(json: JSONObject): EmployeeEntry {
            val employeeEntry = EmployeeEntry()
            employeeEntry.pnr = json.getLong("personalNo")
            employeeEntry.firstName = json.getString("firstName")
            employeeEntry.lastName = json.getString("lastName")
            employeeEntry.displayName = json.getString("displayName")
            // optString yields an empty string when no picture URL is sent.
            employeeEntry.profilePictureUrl = json.optString("profilePictureUrl")
            employeeEntry.businessUnit = json.getStringOrEmpty("businessUnit")
            // The login hint is written during parsing, and only when userName is present. It is
            // kept even if saving fails later.
            json.getStringOrNull("userName")?.let {
                OpenIdConnectManager.writeLoginHint(it)
            }
            return employeeEntry
        }

        /**
         * Writes the token to the database.
         *
         * @param realm The realm instance in which the token should be saved.
         */
        private fun saveToken(token: OAuthToken, realm: Realm) {
            realm.delete(OAuthToken::class.java)
            realm.insertOrUpdate(token)
        }

        private fun saveEmployee(employeeEntry: EmployeeEntry, realm: Realm) {
            realm.insertOrUpdate(employeeEntry)
        }

        /**
         * Construct a new oauth token instance from a
         * json object node containing all fields.
         *
         * @return an instantiated token
         */
        private fun parseToken(json: JSONObject): OAuthToken = fromJson(json)

        suspend fun persistToken(tokenJson: JSONObject): OAuthToken {
            // Both the oauth and userInfo objects are required. A missing one throws before
            // anything is written.
            val oauthToken: OAuthToken = parseToken(tokenJson.getJSONObject("oauth"))
            val loginInfo: EmployeeEntry = employeeEntryFromJson(tokenJson.getJSONObject("userInfo"))
            // A missing or null permissions array is passed on as an empty list.
            setPermissions(tokenJson.optJSONArray("permissions")?.toStringList() ?: emptyList())
            withContext(Dispatchers.Main) {
                // Realm async transactions need a Looper thread, hence Main. The use block closes
                // the instance only after the suspension has resumed.
                Realm.getDefaultInstance().use { realm ->
                    withContext(Dispatchers.Main) {
                        // Suspends until the async transaction finishes. A failed write is
                        // rethrown here, so the API settings and prefs below are only updated
                        // after both objects are saved.
                        suspendCancellableCoroutine<Unit> { cont: CancellableContinuation<Unit> ->
                            realm.executeTransactionAsync(
                                {
                                    saveToken(oauthToken, it)
                                    saveEmployee(loginInfo, it)
                                },
                                { cont.resume(value = Unit) },
                                { exception: Throwable -> cont.resumeWithException(exception) },
                            )
                        }
                    }
                }
            }
            updateApiSettings()


            Prefs.showTokenNetworkErrorDialog = true
            Prefs.pnr = loginInfo.pnr

            return oauthToken
        }
    }

    /**
     * Simple boolean check if the [access] token is expired or not.
     *
     * @return true if access token is expired - false otherwise
     */
    fun isExpired(): Boolean = DateTime.now().isAfter(expires.fromUtcToLocal())

    /**
     * Calculates the [expires] date based on the duration
     * represented as [expiresIn]. The operation must
     * not be executed before setting the [expiresIn].
     */
    fun setExpirationDate() {
        // Example: an expiresIn of 3600 gives an expiry one hour from now, stored as a UTC string.
        val expireTime: DateTime = DateTime.now().plusSeconds(expiresIn)
        expires = expireTime.toUtc()
    }
}
