package de.velnenia.scaffolding.app.network

/** The answer to creating a resource: the server's resource number on success. */
sealed class CreateResourceResponse {
    data class Success(val rnr: Long) : CreateResourceResponse()

    object Failure : CreateResourceResponse()
}
