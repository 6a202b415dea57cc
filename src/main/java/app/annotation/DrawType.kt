/*
 * Drawing kinds a DrawTool can use; parcels store each one by its name.
 */
package app.annotation

enum class DrawType {
    DRAW_LINE,
    DRAW_ARROW,
    DRAW_RECTANGLE,
    DRAW_FREEHAND,
    DRAW_CIRCLE,
    DRAW_MATRIX_TOP_VIEW
}
