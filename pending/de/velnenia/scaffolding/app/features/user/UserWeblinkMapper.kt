package de.velnenia.scaffolding.app.features.user

import de.velnenia.scaffolding.app.database.Mapper

/** A web link as the server sends it (user/weblinks). */
data class UserWeblinkMapper(
    val id: Long,
    val title: String,
    val targetUrl: String,
    val iconUrl: String? = null,
    val description: String? = null
) : Mapper<UserWeblink> {

    override fun mapped(): UserWeblink = UserWeblink(
        id = id,
        title = title,
        targetUrl = targetUrl,
        iconUrl = iconUrl,
        description = description
    )
}
