package de.velnenia.scaffolding.app.network

/** The answer to creating a customer, supplier or address: the server's number for it on success. */
sealed class CreateCustomerResponse {
    data class Success(val knr: Int) : CreateCustomerResponse()

    object Failure : CreateCustomerResponse()
}
