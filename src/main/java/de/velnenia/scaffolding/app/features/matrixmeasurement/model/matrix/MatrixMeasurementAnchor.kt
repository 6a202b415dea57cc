package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import de.velnenia.scaffolding.app.database.Mapper

/**
 * An anchor of a cell as the server sends and receives it.
 */
data class MatrixMeasurementAnchor(
    val type: Long,
    val attachedTo: String,
    val heightInCentimeters: Int,
    val isDisabled: Boolean,
    val isChecked: Boolean,
) : Mapper<Anchor> {
    /**
     * An unrecognised attachedTo falls back to the bottom border.
     */
    override fun mapped(): Anchor = Anchor(
        attachedTo = MatrixMeasurement.Orientation.fromApi(attachedTo) ?: MatrixMeasurement.Orientation.BottomBorder,
        type = type,
        heightInCentimeters = heightInCentimeters,
        isDisabled = isDisabled,
        isChecked = isChecked,
    )

    companion object {
        fun from(anchors: List<Anchor>) = anchors.map {
            MatrixMeasurementAnchor(
                type = it.type,
                attachedTo = it.attachedTo.apiString,
                heightInCentimeters = it.heightInCentimeters,
                isDisabled = it.isDisabled,
                isChecked = it.isChecked,
            )
        }
    }
}
