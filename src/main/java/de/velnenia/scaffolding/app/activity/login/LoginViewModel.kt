/*
 * Suspend facade used by the login screen. Each method forwards to one repository and returns its
 * nullable result unchanged.
 */
package de.velnenia.scaffolding.app.activity.login

import androidx.lifecycle.ViewModel
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.features.principal.PrincipalRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository

class LoginViewModel(
    private val projectRepo: ProjectRepository,
    private val principalRepo: PrincipalRepo,
    private val authRepo: OAuthRepository
) : ViewModel() {

    suspend fun syncTaskBasedInternalProject(): Boolean? {
        return projectRepo.syncTaskBasedInternalProject()
    }

    suspend fun getLastPnr(): Long? {
        // Null both when there is no current principal and when that principal's lastPnr is null.
        return principalRepo.fetchCurrentPrincipal()?.lastPnr
    }

    suspend fun fetchToken(authorizationCode: String, codeVerifier: String): String? {
        return authRepo.fetchToken(authorizationCode, codeVerifier)
    }

}
