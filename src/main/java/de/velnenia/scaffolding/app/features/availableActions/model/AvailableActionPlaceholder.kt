/*
 * Lists the placeholder names recognized inside braces of an action's apiCallToFire.
 */
package de.velnenia.scaffolding.app.features.availableActions.model

enum class AvailableActionPlaceholder(val placeholder: String) {
    SCHEMA_ID(placeholder = "schemaId"),
    DOC_ID(placeholder = "documentId");
}
