package de.velnenia.scaffolding.app.features.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A link the user's principal offers in the navigation drawer, opened in the web view.
 */
@Entity(tableName = "user_weblink")
data class UserWeblink(
    @PrimaryKey val id: Int,
    val title: String,
    val targetUrl: String,
    val iconUrl: String?,
    val description: String?
)
