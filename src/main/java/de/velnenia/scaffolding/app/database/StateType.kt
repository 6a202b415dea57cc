package de.velnenia.scaffolding.app.database

/**
 * Kinds of security box states, as the server names them; stored by ordinal, so new kinds go at
 * the end.
 */
enum class StateType {
    NONE,
    MATCH,
    UNMATCH,
    LIGHT,
    TEXT,
    REPORT,
    EMERGENCY,
    EMERGENCYRESOLVE,
    APPROVE,
    EDIT,
    UNKNOWN
}
