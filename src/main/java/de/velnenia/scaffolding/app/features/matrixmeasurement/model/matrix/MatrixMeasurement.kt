package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A matrix measurement; its cells are [Cell] rows keyed by [id]. A measurement made in the app
 * stays pending until it has been uploaded.
 */
@Entity(tableName = "matrixMeasurements")
data class MatrixMeasurement(
    @PrimaryKey val id: String,
    val orientation: Orientation,
    val rows: Int,
    val columns: Int,
    val isPending: Boolean = true,
) {
    /**
     * Left and Right orient the whole matrix; Cell and the borders say where a part or anchor sits
     * on a cell. [apiString] is the form the server uses.
     */
    enum class Orientation(val apiString: String) {
        Left("LEFT"),
        Right("RIGHT"),
        Cell("CELL"),
        LeftBorder("LEFT_BORDER"),
        RightBorder("RIGHT_BORDER"),
        TopBorder("TOP_BORDER"),
        BottomBorder("BOTTOM_BORDER");

        companion object {
            /**
             * Matching ignores case; unknown strings give null.
             */
            fun fromApi(raw: String): Orientation? = values().firstOrNull { it.apiString.equals(raw, ignoreCase = true) }
        }
    }
}
