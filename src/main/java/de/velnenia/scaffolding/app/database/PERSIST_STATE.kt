package de.velnenia.scaffolding.app.database

/**
 * The enum defines whether the persist state is shown or hidden.
 * @constant - [SHOW] show the persist state
 * @constant - [HIDE] hide the persist state
 */
enum class PERSIST_STATE(val constant: Int) {
    /**
     * Code relies on these explicit constants, not on declaration order.
     */
    SHOW(0), HIDE(1)
}
