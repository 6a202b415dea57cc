/*
 * Reads a matrix-measurement configuration from JSON through Moshi-generated adapters and turns it
 * into a MatrixConfigurationWithFields. The outer response maps itself. The nested
 * MatrixConfiguration adds only its matrixCreation to the config record. Each of its six list
 * groups is mapped by a MapperWithId that stamps the response id onto it as configId. The Value
 * classes inside those groups use plain Mapper and copy their fields one to one. No state is
 * shared, so each call to mapped() builds new objects.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.database.MapperWithId
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds an adapter for this class. id, description, title and
 * matrixConfiguration are non-null and have no defaults, so JSON that lacks any of them or holds
 * null fails while parsing and never reaches mapped().
 */
@JsonClass(generateAdapter = true)
data class MatrixMeasurementConfigurationResponse(
    val id: Long,
    val description: String,
    val title: String,
    val matrixConfiguration: MatrixConfiguration,
) : Mapper<MatrixConfigurationWithFields> {
    /**
     * Splits the tree into the config record plus six sibling lists, each kept in JSON order.
     * Example: id 7 with two addedAnchors and an empty definedWidths gives two AddedAnchors with
     * configId 7 and an empty definedWidths list.
     */
    override fun mapped(): MatrixConfigurationWithFields {
        // Every list entry gets this response's id as configId, the same id given to the config
        // record, so all parts share one id.
        val matrixConfigurationWithFields = MatrixConfigurationWithFields(
            config = MatrixMeasurementConfiguration(
                id = id,
                description = description,
                title = title,
                matrixConfiguration = matrixConfiguration.mapped(),
            ),
            addedAnchors = matrixConfiguration.addedAnchors.map { it.mapped(id) },
            addedParts = matrixConfiguration.addedParts.map { it.mapped(id) },
            unmountedFields = matrixConfiguration.unmountedFields.map { it.mapped(id) },
            buildingPoints = matrixConfiguration.buildingPoints.map { it.mapped(id) },
            definedWidths = matrixConfiguration.definedWidths.map { it.mapped(id) },
            definedHeights = matrixConfiguration.definedHeights.map { it.mapped(id) },
        )
        return matrixConfigurationWithFields
    }

    /**
     * Matches the JSON matrixConfiguration object. Its lists reach the result only through the
     * outer mapped(), not through this class's own mapped().
     */
    @JsonClass(generateAdapter = true)
    data class MatrixConfiguration(
        val addedAnchors: List<AddedAnchors>,
        val addedParts: List<AddedParts>,
        val buildingPoints: List<AddedBuildingPoints>,
        val matrixCreation: MatrixCreation,
        val definedHeights: List<DefinedHeight>,
        val definedWidths: List<DefinedWidth>,
        val unmountedFields: List<UnmountedFields>,
    ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration> {
        /**
         * Returns only matrixCreation and drops the six lists. A caller that uses this method
         * alone gets no anchors, parts, building points, heights, widths or unmounted fields.
         */
        override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration {
            return MatrixMeasurementConfiguration.MatrixConfiguration(
                matrixCreation = matrixCreation.mapped(),
            )
        }

        /**
         * Like the other five list groups, it holds an optional formula, which is null when JSON
         * omits it, and a required values list.
         */
        @JsonClass(generateAdapter = true)
        data class AddedAnchors(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors, Long> {
            /**
             * The id comes from the outer response, not from this JSON level. values are mapped in
             * order, and an empty list gives an empty list.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors =
                MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            /**
             * The generated adapter requires all three fields of one anchor entry.
             */
            @JsonClass(generateAdapter = true)
            data class Value(
                val anchorId: Long,
                val isChecked: Boolean,
                val heightInCentimeters: Int,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value> {
                // heightInCentimeters is copied as an Int with no unit change or range check.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value(
                        anchorId = anchorId,
                        isChecked = isChecked,
                        heightInCentimeters = heightInCentimeters,
                    )
            }
        }

        /**
         * Same formula and values shape as AddedAnchors, but each value carries only a partId.
         */
        @JsonClass(generateAdapter = true)
        data class AddedParts(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts, Long> {
            /**
             * A null formula stays null, and configId is the outer response id.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts =
                MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            @JsonClass(generateAdapter = true)
            data class Value(
                val partId: Long,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value> {
                // Copies partId unchanged, with no lookup or check that the part exists.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value(
                        partId = partId,
                    )
            }
        }

        /**
         * Read from the JSON key buildingPoints and mapped to the BuildingPoints domain type.
         */
        @JsonClass(generateAdapter = true)
        data class AddedBuildingPoints(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints, Long> {
            /**
             * The response id becomes configId, and the values keep their JSON order.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints =
                MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            /**
             * One building point with its connectionOrder and its size in centimeters. All four
             * fields are required.
             */
            @JsonClass(generateAdapter = true)
            data class Value(
                val buildingPointId: Long,
                val connectionOrder: Int,
                val heightInCentimeters: Int,
                val widthInCentimeters: Int,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value> {
                // connectionOrder is copied as given. It is not sorted or renumbered, so the list
                // order and connectionOrder can differ.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value(
                        buildingPointId = buildingPointId,
                        connectionOrder = connectionOrder,
                        heightInCentimeters = heightInCentimeters,
                        widthInCentimeters = widthInCentimeters,
                    )
            }
        }

        /**
         * Grid size and orientation. orientation stays a free String and is not checked against
         * any fixed set here.
         */
        @JsonClass(generateAdapter = true)
        data class MatrixCreation(
            val columns: Int,
            val rows: Int,
            val orientation: String,
        ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation> {
            /**
             * columns, rows and orientation pass through unchanged. Zero or negative counts are
             * not rejected at this point.
             */
            override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation =
                MatrixMeasurementConfiguration.MatrixConfiguration.MatrixCreation(
                    columns = columns,
                    rows = rows,
                    orientation = orientation,
                )
        }

        /**
         * Same formula and values shape as the other groups. Each value is a single height.
         */
        @JsonClass(generateAdapter = true)
        data class DefinedHeight(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight, Long> {
            /**
             * configId comes from the outer response. An empty values list maps to an empty list.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight =
                MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            @JsonClass(generateAdapter = true)
            data class Value(
                val heightInCentimeters: Int,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value> {
                // The Int height in centimeters is copied as is.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value(
                        heightInCentimeters = heightInCentimeters,
                    )
            }
        }

        /**
         * Counterpart of DefinedHeight for widths. It has the same optional formula and required
         * values.
         */
        @JsonClass(generateAdapter = true)
        data class DefinedWidth(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth, Long> {
            /**
             * Each width value is mapped in order, and every entry is tied to the response id.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth =
                MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            @JsonClass(generateAdapter = true)
            data class Value(
                val widthInCentimeters: Int,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value> {
                // The Int width in centimeters is copied as is.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value(
                        widthInCentimeters = widthInCentimeters,
                    )
            }
        }

        /**
         * Same formula and values shape. Each value carries only an isUnmounted flag.
         */
        @JsonClass(generateAdapter = true)
        data class UnmountedFields(
            val formula: String? = null,
            val values: List<Value>,
        ) : MapperWithId<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields, Long> {
            /**
             * The response id becomes configId. The flags keep their JSON order, and the code does
             * not match them to any index beyond that order.
             */
            override fun mapped(id: Long): MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields =
                MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields(
                    configId = id,
                    formula = formula,
                    values = values.map(Value::mapped),
                )

            @JsonClass(generateAdapter = true)
            data class Value(
                val isUnmounted: Boolean,
            ) : Mapper<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value> {
                // Copies isUnmounted. A missing or null flag fails in the generated adapter, so it
                // never arrives here.
                override fun mapped(): MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value =
                    MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value(
                        isUnmounted = isUnmounted,
                    )
            }
        }
    }
}
