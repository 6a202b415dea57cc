/*
 * Wraps an optional, nullable list of supplier ids of type Long.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

data class FilterValues(val suppliers: List<Long>? = null)
