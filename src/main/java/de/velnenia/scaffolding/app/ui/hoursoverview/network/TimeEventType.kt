/*
 * Enumerates time event kinds, each paired with a lowercase string value.
 */
package de.velnenia.scaffolding.app.ui.hoursoverview.network

enum class TimeEventType(val value: String) {
    Approved("approved"),
    Unapproved("unapproved"),
    Mixed("mixed"),
    Both("both")
}
