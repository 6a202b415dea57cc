package de.velnenia.scaffolding.app.features.availableActions.model

/**
 * The actions the app knows how to run; [AvailableActions.enumString] names one of them.
 */
enum class ActionEnum {
    COPY,
    JUMP_TO_ORIGIN,
    SEND,
    MODIFY_LABELS
}
