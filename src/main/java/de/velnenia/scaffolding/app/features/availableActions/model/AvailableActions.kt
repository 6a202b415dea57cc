/*
 * Holds one available action and derives the known placeholders its apiCallToFire needs, plus the
 * ActionEnum named by enumString.
 */
package de.velnenia.scaffolding.app.features.availableActions.model

class AvailableActions(
    val id: String,
    val enumString: String,
    val description: String,
    val displayText: String,
    val apiCallToFire: String?
) {

    fun extractPlaceholders(): List<AvailableActionPlaceholder>? {
        apiCallToFire ?: return null
        // For example, "/docs/{schemaId}/{foo}" yields [SCHEMA_ID], because unknown names are
        // dropped. No braces gives an empty list, and a null call gives null.
        return "\\{\\w*\\}"
            .toRegex()
            .findAll(apiCallToFire)
            .mapNotNull {
                it.value.removeSurrounding("{", "}")
                    .let { placeholderFromResponse ->
                        enumValues<AvailableActionPlaceholder>()
                            .firstOrNull { enumValue -> enumValue.placeholder == placeholderFromResponse } }
            }.toList()
    }

    fun getAction(): ActionEnum? {
        // Exact, case-sensitive name match, so an unknown string gives null.
        return ActionEnum.values().firstOrNull { it.name == enumString }
    }
}
