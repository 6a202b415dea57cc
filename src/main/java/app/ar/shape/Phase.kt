/*
 * Three stages in declared order: VERTICAL, HORIZONTAL, then FINISHED.
 */
package app.ar.shape

enum class Phase {
    VERTICAL, HORIZONTAL, FINISHED
}
