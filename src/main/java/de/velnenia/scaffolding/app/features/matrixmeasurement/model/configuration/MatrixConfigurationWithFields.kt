/*
 * Turns a measurement configuration and its separate rule lists into the GridConfiguration used by
 * the filter layer. mapped() builds one wrapper per rule kind. Each wrapper holds one
 * LogicExpression per rule, pairing the rule's formula with its values converted to the filter
 * value type. The wrappers are then combined with the matrix size and orientation. Each list keeps
 * its order, and an empty list gives a wrapper with no expressions.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import app.filter.AddedAnchors
import app.filter.AddedBuildingPoints
import app.filter.AddedMarkers
import app.filter.DefinedHeights
import app.filter.DefinedWidths
import app.filter.GridConfiguration
import app.filter.LogicExpression
import app.filter.MatrixCreation
import app.filter.UnmountedFields
import app.grid.Side

data class MatrixConfigurationWithFields(
	val config: MatrixMeasurementConfiguration,
	val addedAnchors: List<MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors>,
	val addedParts: List<MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts>,
	val unmountedFields: List<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields>,
	val buildingPoints: List<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints>,
	val definedWidths: List<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth>,
	val definedHeights: List<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight>,
) {
	/**
	 * Reads the constructor values and builds new objects without changing any state, so repeated
	 * calls give equal results.
	 */
	fun mapped(): GridConfiguration {
		// Rows and columns pass through unchanged. Only the orientation string is interpreted.
		val matrixCreation = MatrixCreation(
			rows = config.matrixConfiguration.matrixCreation.rows,
			columns = config.matrixConfiguration.matrixCreation.columns,
			// Unknown orientations fall back to Left
			orientation = Side.values()
				.firstOrNull {
					// The match ignores case, so "left" and "LEFT" both select Side.Left.
					it.name.equals(
						config.matrixConfiguration.matrixCreation.orientation,
						ignoreCase = true
					)
				}
				?: Side.Left,
		)

		val unmounted = UnmountedFields(
			expressions = unmountedFields.map {
				// Each unmounted-field value keeps only its isUnmounted flag.
				LogicExpression(
					formula = it.formula,
					values = it.values.map {
						UnmountedFields.Value(it.isUnmounted)
					}
				)
			}
		)

		val anchors = AddedAnchors(
			expressions = addedAnchors.map {
				LogicExpression(
					formula = it.formula,
					values = it.values
						.map {
							// The source's isChecked is carried over as checked, together with the
							// anchor id and height.
							AddedAnchors.AnchorValue(
								anchorId = it.anchorId,
								heightInCentimeters = it.heightInCentimeters,
								checked = it.isChecked,
							)
						}
				)

			},
		)

		val markers = AddedMarkers(
			expressions = addedParts.map {
				LogicExpression(
					formula = it.formula,
					values = it.values.map {
						AddedMarkers.PartValue(it.partId)
					}
				)
			}
		)

		// From here on, buildingPoints names this wrapper, not the constructor list.
		val buildingPoints = AddedBuildingPoints(
			expressions = buildingPoints.map {
				LogicExpression(
					formula = it.formula,
					values = it.values
						.map {
							// connectionOrder is copied unchanged, alongside the point's id and
							// its height and width in centimeters.
							AddedBuildingPoints.BuildingPointValue(
								buildingPointId = it.buildingPointId,
								heightInCentimeters = it.heightInCentimeters,
								widthInCentimeters = it.widthInCentimeters,
								connectionOrder = it.connectionOrder,
							)
						}
				)
			}
		)

		val widths = DefinedWidths(
			expressions = definedWidths.map {
				LogicExpression(
					formula = it.formula,
					values = it.values.map {
						// Width rules keep only the centimeter value of each entry.
						DefinedWidths.WidthValue(it.widthInCentimeters)
					}
				)
			}
		)
		val heights = DefinedHeights(
			expressions = definedHeights.map {
				LogicExpression(
					formula = it.formula,
					values = it.values.map {
						// Height rules keep only the centimeter value of each entry.
						DefinedHeights.HeightValue(it.heightInCentimeters)
					}
				)
			}
		)

		// The part rules reach GridConfiguration as addedMarkers through the markers wrapper built
		// from addedParts.
		return GridConfiguration(
			matrixCreation = matrixCreation,
			unmountedFields = unmounted,
			definedWidths = widths,
			definedHeights = heights,
			addedMarkers = markers,
			addedAnchors = anchors,
			addedBuildingPoints = buildingPoints
		)
	}
}
