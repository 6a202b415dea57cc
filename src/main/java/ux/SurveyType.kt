package ux

/** The hints of the AR screen whose first showing is recorded with the session. */
enum class SurveyType {
    MODES,
    UNDO,
}
