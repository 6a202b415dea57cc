package performance

/**
 * List of phases that can be timed.
 */
enum class TimedPhase {
    /**
     * Entry names are used as JSON keys by putPhaseDurations and putPhaseSteps.
     */
    STATE_BAR,

    LINE,

    POLYGON,

    RECTANGLE,

    SCREENSHOT,

    SHAPE_SPANNING,

    SAVE,

    LABEL,
}
