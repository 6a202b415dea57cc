/*
 * Wraps a remote API's principal registration and invitation endpoints as suspend functions that
 * each return an ApiResponse. Every function builds a Fuel request with the shared
 * principalAliases header and awaits it as JSON through awaitJson. A call counts as successful
 * only when the HTTP response is successful and the result is Result.Success. One field is then
 * taken from the JSON body. If that field is absent, the caller gets ApiResponse.error() with no
 * message. Any other failure carries the text from result.errorMessage().
 */
package de.velnenia.scaffolding.app.network

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.InvitationCredentials
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.toMd5
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

object Register {

    // Principal Requests
    /**
     * Principal Requests
     * Request to check if entered email exists already or not.
     */
    suspend fun checkEmailForRegisterAtApi(email: String): ApiResponse<String> {

        val request = Fuel
            .get("https://api.sitetools.example/index.php/principals/checkemail/$email")
            .header(principalAliases)

        val (_, response, result) = request.awaitJson()

        // Both checks must pass. If either fails, control falls through to the error branch below.
        if (response.isSuccessful && result is Result.Success) {

            // The body is read as an array, and only its first object counts. For example,
            // [{"principal_key":"abc"},{...}] gives Success("abc"). An empty array, or a first
            // object without principal_key, returns ApiResponse.error() with no message.
            val principalKey = result.value.toArrayWithJsonObjects()
                .firstOrNull()?.getStringOrNull("principal_key") ?: return ApiResponse.error()

            return ApiResponse.Success(principalKey)
        }

        val errorMessage = result.errorMessage()
        return ApiResponse.error(errorMessage)
    }

    /**
     * Principal Requests
     * Principal confirmation request.
     *
     * submits the confirmation code and email principal key
     */
    suspend fun confirmPrincipal(
        email: String,
        confirmationCode: String
    ): ApiResponse<PrincipalConfirmation> {

        // The email parameter is sent under the principal_key field, next to the confirmation
        // code.
        val requestBody = jsonObject(
            "principal_key" to email,
            "confirmation_code" to confirmationCode
        )

        val request = Fuel
            .post("https://api.sitetools.example/index.php/principals/confirm")
            .timeout(80_000)
            .body(requestBody)
            .header(principalAliases)

        val (_, response, result) = request.awaitJson()

        if (response.isSuccessful && result is Result.Success) {

            val resultJson = result.value.obj()
            // Both values go unchanged into PrincipalConfirmation. A false status is still wrapped
            // in ApiResponse.success, so callers have to inspect status themselves.
            val (status, message) = resultJson.getBoolean("status") to resultJson.getString("message")

            return ApiResponse.success(
                PrincipalConfirmation(
                    status = status,
                    message = message
                )
            )
        }

        val errorMessage = result.errorMessage()
        return ApiResponse.error(errorMessage)
    }

    // Distant Access Requests

    /**
     * Distant Access Requests
     *
     * App Request where the App is initialized with Invitation-Link.
     */
    suspend fun getConfigurationByInvitation(
        invitationCredentials: InvitationCredentials
    ): ApiResponse<String> {

        // Uri.Builder.appendPath encodes each segment, so the invitation id is escaped as one path
        // segment after .../index.php/v1/app/configByInvitation.
        val uri = Uri.parse("https://api.sitetools.example/index.php").buildUpon()
            .appendPath("v1")
            .appendPath("app")
            .appendPath("configByInvitation")
            .appendPath(invitationCredentials.id)
            .build()

        val request = Fuel
            .get(uri.toString())
            .header(principalAliases)
            .header("X-Invitation-Password", invitationCredentials.password)

        val (_, response, result) = request.awaitJson()

        if (response.isSuccessful && result is Result.Success) {

            val invitationCode = result.value.obj()
                .getStringOrNull("configurationString")

            // A successful reply without configurationString is still reported as an error, with
            // no message attached.
            return if (invitationCode == null) {
                ApiResponse.error()
            } else {
                ApiResponse.success(invitationCode)
            }
        }
        val errorMessage = result.errorMessage()
        return ApiResponse.error(errorMessage)
    }

    /**
     * Creates a principal and returns the confirm_link from the reply. The password is sent in its
     * toMd5() form, and confirm_link is sent as an empty field.
     */
    suspend fun registerPrincipal(
        companyName: String,
        email: String,
        password: String
    ): ApiResponse<String> {

        val requestBody = jsonObject(
            "company_name" to companyName,
            "email" to email,
            "passwd" to password.toMd5(),
            "origin" to "example.beta.sitetools",
            "confirm_link" to ""
        )

        val request = Fuel
            .post("https://api.sitetools.example/index.php/principals")
            .body(requestBody)
            .timeout(600_000)
            .header(principalAliases)

        val (_, response, result) = request.awaitJson()

        if (response.isSuccessful && result is Result.Success) {
            // If the reply has no confirm_link, the call ends with ApiResponse.error() and no
            // message.
            val confirmLink = result.value.obj()
                .getStringOrNull("confirm_link") ?: return ApiResponse.error()

            return ApiResponse.success(confirmLink)
        }

        return ApiResponse.error(result.errorMessage())
    }

    // CONFIGURATION

        private val principalAliases = mapOf("principal" to "master_principal")

}
