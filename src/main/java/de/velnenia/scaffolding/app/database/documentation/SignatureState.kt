package de.velnenia.scaffolding.app.database.documentation

/**
 * AllRequired and AllNonRequired share level 1, but neither counts as the other; All counts as both.
 */
sealed class SignatureState constructor(private val level: Int) {

    fun atLeast(state: SignatureState) = this == state || level > state.level

    object All : SignatureState(2)
    object AllRequired : SignatureState(1)
    object AllNonRequired : SignatureState(1)
    object None : SignatureState(0)
}
