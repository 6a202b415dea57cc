/*
 * Immutable pnr and token pair with value-based equals and copy.
 */
package de.velnenia.scaffolding.app.network

data class CreateEmployeeResponse(val pnr: Long, val token: String)
