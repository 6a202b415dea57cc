/*
 * Immutable value holding a postal address as four plain strings.
 */
package de.velnenia.scaffolding.app.controller.customer

data class Address(val street: String, val postalCode: String, val city: String, val country: String)
