package app.grid

import app.res.AppResources

/** Left or right side, each carrying its associated [value]. */
enum class Side(val value: Int) {
    /**
     * Each constant's value is read from the matching AppResources field.
     */
    Left(AppResources.sideLeft),
    Right(AppResources.sideRight),
}
