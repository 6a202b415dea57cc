/*
 * Two-value enum naming a left or right side.
 */
package app.annotation

enum class Side {
    LEFT,
    RIGHT;
}
