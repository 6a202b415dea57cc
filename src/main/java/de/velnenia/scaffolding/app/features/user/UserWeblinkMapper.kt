/*
 * Maps a server weblink onto the stored UserWeblink field by field; icon URL and description
 * default to null.
 */
package de.velnenia.scaffolding.app.features.user

import de.velnenia.scaffolding.app.database.Mapper

/**
 * A weblink as the server sends it.
 */
data class UserWeblinkMapper(
    val id: Int,
    val title: String,
    val targetUrl: String,
    val iconUrl: String? = null,
    val description: String? = null
) : Mapper<UserWeblink> {
    override fun mapped() = UserWeblink(id, title, targetUrl, iconUrl, description)
}
