package de.velnenia.scaffolding.app.database

/**
 * What a security box is matched with, stored by [name].
 */
enum class TargetType {
    PROJECT,
    SCAFFOLD
}
