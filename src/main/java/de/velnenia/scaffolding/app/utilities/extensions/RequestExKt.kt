package de.velnenia.scaffolding.app.utilities.extensions

import okhttp3.Request

/**
 * Shortcut for adding a header only if its value is not blank, so we do not need to care for
 * blank values in the calling code.
 */
fun Request.Builder.addHeaderIfNotBlank(key: String, value: String): Request.Builder {
    // Whitespace-only values count as blank and are skipped.
    return if (value.isNullOrBlank()) this else addHeader(key, value)
}

/**
 * Shortcut for getting the token of the request's Authorization header, to compare it with the
 * stored access token.
 */
fun Request.authHeader(): String? {
    // For "Bearer xyz" this returns "xyz". It is null when the header is absent.
    return header("Authorization")?.split(" ")?.lastOrNull()
}
