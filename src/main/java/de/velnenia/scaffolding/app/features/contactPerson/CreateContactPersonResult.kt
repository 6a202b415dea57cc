/*
 * Server-assigned identifiers returned after creating a contact person.
 */
package de.velnenia.scaffolding.app.features.contactPerson

data class CreateContactPersonResult(
    val partnerId: String,
    val customerNo: Int
)
