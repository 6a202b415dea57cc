package de.velnenia.scaffolding.app.utilities

/** Whose profile pictures a [ProfilePictureAdapter] shows. */
enum class AdapterType {
    Employee,
    Resource,
    Vehicle;

    fun isEmployee() = this == Employee
}
