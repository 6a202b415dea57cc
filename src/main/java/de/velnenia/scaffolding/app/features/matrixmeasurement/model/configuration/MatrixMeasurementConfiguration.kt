/*
 * Immutable data classes describe a matrix measurement configuration: its id, texts and the row,
 * column and orientation values for creating the matrix. Alongside, six record classes share one
 * shape: their own id, the configId they belong to, an optional formula and a list of typed Value
 * entries. Only the Value classes carry Moshi's generateAdapter flag.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonClass

data class MatrixMeasurementConfiguration(
    val id: Long,
    val description: String,
    val title: String,
    val matrixConfiguration: MatrixConfiguration
) {

    data class MatrixConfiguration(
        val matrixCreation: MatrixCreation
    ) {

        /**
         * Columns and rows are plain Ints and orientation is a free String, so no range or allowed
         * value is checked here.
         */
        data class MatrixCreation(
            val columns: Int,
            val rows: Int,
            val orientation: String
        )

        /**
         * The id defaults to 0 and formula to null when a caller omits them, so only configId and
         * values must be passed. The five classes below repeat this constructor.
         */
        data class AddedAnchors(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            /**
             * With generateAdapter = true, Moshi's code generation builds a JSON adapter for this
             * Value class at compile time, rather than using reflection.
             */
            @JsonClass(generateAdapter = true)
            data class Value(
                val anchorId: Long,
                val isChecked: Boolean,
                val heightInCentimeters: Int
            )
        }

        data class AddedParts(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            @JsonClass(generateAdapter = true)
            data class Value(
                val partId: Long
            )
        }

        data class BuildingPoints(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            /**
             * Each entry pairs a buildingPointId with an Int connectionOrder and whole-centimetre
             * height and width.
             */
            @JsonClass(generateAdapter = true)
            data class Value(
                val buildingPointId: Long,
                val connectionOrder: Int,
                val heightInCentimeters: Int,
                val widthInCentimeters: Int
            )
        }

        data class DefinedHeight(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            @JsonClass(generateAdapter = true)
            data class Value(
                val heightInCentimeters: Int
            )
        }

        data class DefinedWidth(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            @JsonClass(generateAdapter = true)
            data class Value(
                val widthInCentimeters: Int
            )
        }

        data class UnmountedFields(
            val id: Long = 0,
            val configId: Long,
            val formula: String? = null,
            val values: List<Value>
        ) {

            @JsonClass(generateAdapter = true)
            data class Value(
                val isUnmounted: Boolean
            )
        }
    }
}
