package de.velnenia.scaffolding.app.oidc

/** The session the backend opened for an OpenID Connect login, with the identity server's refresh token. */
data class AuthResponse(val sessionToken: String, val refreshToken: String)
