/*
 * Callback that receives the new AnnotationMode when the mode changes.
 */
package app.annotation

interface ModeListener {
    fun onModeChanged(mode: AnnotationMode)
}
