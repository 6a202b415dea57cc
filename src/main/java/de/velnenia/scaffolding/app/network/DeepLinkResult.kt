/*
 * Models the outcome of a deep link. Success variants carry the resolved principal data. Failure
 * variants carry only a message, taken from the principal failure or from a string resource.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.PrincipalData
import de.velnenia.scaffolding.app.utilities.extensions.s

sealed class DeepLinkResult {

    sealed class Success(val principalData: PrincipalData.Success) : DeepLinkResult() {
        class Principal(principalData: PrincipalData.Success) : Success(principalData)
        class Login(principalData: PrincipalData.Success) : Success(principalData)
    }

    sealed class Failure(val message: String) : DeepLinkResult() {
        class Principal(principalData: PrincipalData.Failure) : Failure(principalData.message)
        /**
         * These objects resolve their message from a string resource once, when the object is
         * first initialised, not on each access.
         */
        object QRCode : Failure(R.string.invalidQr.s())
        object Login : Failure(R.string.networkLoginError.s())
    }
}
