/*
 * Maps each notification bubble kind to the string the server API uses.
 */
package de.velnenia.scaffolding.app.features.project

enum class NotificationBubbleType(val apiValue: String){
    CHAT("comments"),
    FILE("files"),
    DOCUMENT("checklists")
}
