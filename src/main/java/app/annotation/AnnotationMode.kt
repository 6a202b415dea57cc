/*
 * Two annotation modes, labeling or drawing, passed to ModeListener.onModeChanged.
 */
package app.annotation

enum class AnnotationMode {
    LABELING,
    DRAWING
}
