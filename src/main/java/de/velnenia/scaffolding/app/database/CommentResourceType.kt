package de.velnenia.scaffolding.app.database

/**
 * What a comment is attached to, stored by [name].
 */
enum class CommentResourceType {
    Files,
    Resources,
    Employees
}
