package de.velnenia.scaffolding.app.ui.liveticker

/**
 * Whose entries a live ticker shows: everyone's, one employee's or one resource's. The key and id
 * narrow the server query; the default mode adds nothing to it.
 */
sealed class LiveTickerMode(val queryKey: String, val id: Long?) {
    object Default : LiveTickerMode("", null)
    data class Employee(val pnr: Long) : LiveTickerMode("employeeNo", pnr)
    data class Resource(val rnr: Long) : LiveTickerMode("resourceNo", rnr)
}
