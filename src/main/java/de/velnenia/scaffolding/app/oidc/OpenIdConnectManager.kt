package de.velnenia.scaffolding.app.oidc

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.login.loginWithOpenIdConnect
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.RegistrationRequest
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import net.openid.appauth.ClientSecretBasic
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The state of the OIDC flow is managed here
 */
class OpenIdConnectManager(applicationContext: Context, authRepo: OAuthRepository) {

	private var serviceStale: Boolean = false
	private val defaultAuthState: AuthState = loadAuthState()
	private val context = applicationContext
	internal val authRepository = authRepo
	private val defaultAuthService = AuthorizationService(applicationContext)

	// Once the manager was disposed, a new service and a reloaded state are handed out
	private val authService: AuthorizationService get() = if (serviceStale) {
		serviceStale = false
		AuthorizationService(context)
	} else defaultAuthService
	/**
	 * While serviceStale is set, every read builds a fresh AuthState from prefs, so changes to one
	 * instance are lost on the next read. Only reading authService clears the flag.
	 */
	private val authState: AuthState get() = if (serviceStale) loadAuthState() else defaultAuthState

	/**
	 * Builds the authorization request that will be sent to the authorization server
	 * by the user's browser to start the authorization process.
	 */
	private fun buildAuthorizationIntent(
		config: AuthorizationServiceConfiguration,
		response: RegistrationResponse): Intent {
		val authorizationRequestBuilder = AuthorizationRequest.Builder(
			config,  // the authorization service configuration
			response.clientId,  // the client ID
			"code",  // the response_type value: we want a code
			response.request.redirectUris.first() // the redirect URI to which the auth response is sent
		)
		authorizationRequestBuilder
			.setScopes("openid", "offline_access", "urn:auth.example:cs.platform:scope:full")
			.setPromptValues("login", "consent")
			.setLoginHint(getLoginHint())
		val authRequest = authorizationRequestBuilder.build()

		return authService.getAuthorizationRequestIntent(authRequest)
	}

	/**
	 * Tries to create a new session with the given tokens.
	 * Returns the session-token and refresh-token if everything was successful, null otherwise
	 */
	private suspend fun createNewSessionAwait(tokenResponse: TokenResponse): AuthResponse? {
		// Both tokens must be present: a missing one throws IllegalStateException here, before any
		// request is made. The refresh token is handed back in AuthResponse.
		val accessToken =
			checkNotNull(tokenResponse.accessToken)
		val refreshToken =
			checkNotNull(tokenResponse.refreshToken)

		val (_, response, result) = Fuel.post("server/newsession")
			.authentication()
			.bearer(accessToken)
			.body("want_token=1")
			.awaitJson()

		if (response.isSuccessful && result is Result.Success) {
			// A reply without session_token gives null, and the state is then not saved.
			val token = result.value.obj().getStringOrNull("session_token") ?: return null
			// State is saved only once the server has handed out a session token.
			saveAuthState(authState)

			// The repository update runs on the main dispatcher.
			withContext(Dispatchers.Main) {
				authRepository.updateToken(token)
			}

			return AuthResponse(token, refreshToken)
		}

		return null
	}

	/**
	 * Adopt CoRoutines by suspending the current coroutine until the callback is ready
	 */
	private suspend fun discoverServiceConfigurationAwait(uri: Uri) = suspendCoroutine<AuthorizationServiceConfiguration> { cont ->
		AuthorizationServiceConfiguration.fetchFromIssuer(uri, object : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
			override fun onFetchConfigurationCompleted(configuration: AuthorizationServiceConfiguration?, e : AuthorizationException?) =
				resumeContinuation(cont, configuration, e)
		})
	}

	/**
	 * Logout
	 */
	private suspend fun endCurrentSessionAwait(): Boolean {
		val (_, response, _) = Fuel.post("server/endsession")
			.authentication()
			.header("X-SKIP-EXPIRES-CHECK", true)
			.awaitByteArrayResponseResult()

		return response.isSuccessful
	}

	/**
	 * Complete the OIDC-Flow by exchanging a auth-code for tokens
	 */
	private suspend fun fetchTokensAwait(
		authorizationResponse: AuthorizationResponse): TokenResponse =
		suspendCoroutine { cont ->
			authService.performTokenRequest(
				authorizationResponse.createTokenExchangeRequest(),
				ClientSecretBasic(authState.clientSecret)
			) { response, e ->
				authState.update(
					response,
					e
				)
				resumeContinuation(cont, response, e)
			}
		}

	/**
	 * Resumes with the exception if there is one, otherwise with the result
	 */
	private fun <T> resumeContinuation(cont: Continuation<T>, res: T?, ex: Exception?) = when {
		ex != null -> cont.resumeWithException(ex)
		// A callback with neither result nor error becomes an exception, so callers never get
		// null.
		res == null -> cont.resumeWithException(RuntimeException("response is null!"))
		else -> cont.resume(res)
	}

	/**
	 * Refresh the current tokens to get new tokens again
	 */
	private suspend fun refreshTokensAwait(): TokenResponse = suspendCancellableCoroutine { cont ->
		authService.performTokenRequest(
			authState.createTokenRefreshRequest(),
			ClientSecretBasic(authState.clientSecret)
		) { response, e ->
			authState.update(
				response,
				e
			)
			resumeContinuation(cont, response, e)
		}
	}

	/**
	 * Register the client so the server knows that we may init the OIDC flow
	 */
	private suspend fun registerClientAwait(
		config: AuthorizationServiceConfiguration, redirectUri: Uri): RegistrationResponse =
		suspendCoroutine { cont ->
			val registrationRequest = RegistrationRequest
				.Builder(config, listOf(redirectUri))
				.build()

			// The registration response is stored in authState before the coroutine resumes.
			authService.performRegistrationRequest(registrationRequest) { response, e ->
				authState.update(response)
				resumeContinuation(cont, response, e)
			}
		}

	/**
	 * Marks the [AuthorizationService] as stale and disposes it.
	 */
	fun dispose() {
		Timber.i("Disposing OIDCManager")
		// After this, the next authService read builds a new service and clears the flag.
		serviceStale = true
		authService.dispose()
	}

	/**
	 * Let's you handle the AuthorizationFlow and get tokens out of it
	 */
	suspend fun handleAuthorizationFlowResult(
		requestCode: Int,
		data: Intent?,
		createSession: Boolean = true): AuthResponse? {
		when (requestCode) {
			// This must match the request code passed to startActivityForResult in
			// startAuthorizationFlow. Other codes return null without reading data.
			42 -> {
				// Client-registration and authorization has been completed, do something w/the token response
				data ?: throw IllegalStateException("Intent is missing extras")

				// An error in the intent is thrown before the response is read, so a failed flow
				// never reaches requireNotNull.
				val ex = AuthorizationException.fromIntent(data)
				if (ex != null)
					throw ex

				val authRes = requireNotNull(AuthorizationResponse.fromIntent(data))

				// The authorization response is recorded before the code exchange, which also
				// reads authState.
				authState.update(
					authRes,
					null
				)

				val tokens = fetchTokensAwait(authRes)

				// When no session is wanted, the tokens from the exchange go unused. refresh()
				// makes its own session and login, and the caller gets null anyway.
				return if (createSession.not()) {
					refresh()
					null
				} else
					createNewSessionAwait(tokens)
			}
			else -> return null
		}
	}

	/**
	 * Renews the current session and creates a new session with the new tokens
	 * @return the new token if everything succeeded, null otherwise
	 */
	suspend fun refresh(): AuthResponse? {
		val tokenResponse = refreshTokensAwait()

		// The result of ending the old session is ignored; a new session is still created.
		endCurrentSessionAwait()
		val res = createNewSessionAwait(tokenResponse) ?: return null
		loginWithOpenIdConnect(res.sessionToken, res.refreshToken)
		return res
	}

	/**
	 * Initialize the OIDC-Flow to authenticate the user
	 */
	suspend fun startAuthorizationFlow(fragment: Fragment) {
		// The issuer is the external URL with an "oidc" path segment appended, e.g. "base" becomes
		// "base/oidc".
		val issuerUri = Uri.parse(Prefs.externalUrl).buildUpon().appendPath("oidc").build()
		val redirectUri = Uri.parse("com.example.oidc:/redirect")
		Timber.i("Starting oidc-flow for issuer($issuerUri) and redirect($redirectUri)")
		val authorizationConfiguration = discoverServiceConfigurationAwait(issuerUri)
		val registrationResponse = registerClientAwait(authorizationConfiguration, redirectUri)
		val authIntent =
			buildAuthorizationIntent(authorizationConfiguration, registrationResponse)

		fragment.startActivityForResult(authIntent, 42)
	}

	fun getAccessToken(): String? = authState.accessToken

	companion object {
		val module = module {
			single {
				OpenIdConnectManager(androidContext(), get())
			}
		}

		// Prefs are opened on first use through VeroApp.context, not when the class loads.
		private val authPrefsLazy =
			lazy { VeroApp.context.getSharedPreferences("authPrefs", Context.MODE_PRIVATE) }
		private val authPrefs: SharedPreferences by authPrefsLazy

		private fun loadAuthState(): AuthState {
			val jsonString = authPrefs.getString("stateJson", null)
			// With no stored JSON, a fresh AuthState is used.
			return jsonString?.let {
				AuthState.jsonDeserialize(it)
			} ?: AuthState()
		}

		private fun clearAuthState() {
			authPrefs.edit {
				remove("stateJson")
			}
		}

		private fun clearLoginHint() {
			authPrefs.edit {
				remove("loginHint")
			}
		}

		private fun saveAuthState(authState: AuthState) {
			authPrefs.edit {
				putString("stateJson", authState.jsonSerializeString())
			}
		}

		// The state and the login hint are removed in two separate edits.
		fun resetAuthPrefs() {
			clearAuthState()
			clearLoginHint()
		}

		fun writeLoginHint(hint: String) {
			// commit = true writes to disk before returning. The other edits here use the default
			// apply.
			authPrefs.edit(commit = true) {
				putString("loginHint", hint)
			}
		}

		private fun getLoginHint() = authPrefs.getString("loginHint", null)
	}
}
