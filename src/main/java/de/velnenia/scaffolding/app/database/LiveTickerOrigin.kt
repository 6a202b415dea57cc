/*
 * Live-ticker origins keyed by the backend's origin string, which the entry classification checks
 * compare against.
 */
package de.velnenia.scaffolding.app.database

enum class LiveTickerOrigin(val apiName: String) {

    WorkingOrders("workingOrders"),
    Comments("comments"),
    Files("files"),
    TimeTracking("timeTrackEvent"),
    Hours("hours")
}
