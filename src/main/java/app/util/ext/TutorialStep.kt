/*
 * Progress of a tap-target sequence: either a step identified by its target id, or the end.
 */
package app.util.ext

sealed class TutorialStep {
    data class Intermediate(val id: Int) : TutorialStep()

    object Finish : TutorialStep()
}
