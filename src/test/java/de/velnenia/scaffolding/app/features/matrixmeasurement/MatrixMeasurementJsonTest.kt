/*
 * Round-trips one matrix cell. Moshi reads the server's cell JSON, mapped("m1") turns it into the
 * stored cell with its markers and anchors tied to matrix m1, and MatrixMeasurementRequest.from
 * turns a matrix holding that cell back into the request shape. The assertions pin down how border
 * names, unknown positions and a zero depth are translated in each direction.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement

import com.github.kittinunf.fuel.moshi.defaultMoshi
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurementCell
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurementRequest
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MatrixMeasurementJsonTest {

    private val moshi = defaultMoshi.build()

    @Test
    fun cellFromServerJsonMapsToStoredCellAndBackToARequest() {
        val json = """{"cellIndex":4,"originIndex":null,"mounted":true,"widthInCentimeters":250,"heightInCentimeters":200,
            "depthInCentimeters":0,
            "parts":[{"id":7,"attachedTo":"LEFT_BORDER","isDisabled":false},{"id":8,"attachedTo":"nowhere","isDisabled":true}],
            "anchors":[{"type":3,"attachedTo":"TOP_BORDER","heightInCentimeters":120,"isDisabled":false,"isChecked":true}],
            "buildingPoints":[]}"""
        // mapped takes the matrix id, which the cell JSON itself does not carry.
        val cell = moshi.adapter(MatrixMeasurementCell::class.java).fromJson(json)!!.mapped("m1")

        assertEquals("m1", cell.cell.matrixId)
        // cellIndex 4 becomes displayIndex 4.
        assertEquals(4, cell.cell.displayIndex)
        // Parts become markers in their JSON order: LEFT_BORDER maps to LeftBorder, and the
        // unrecognised "nowhere" maps to Cell.
        assertEquals(listOf(MatrixMeasurement.Orientation.LeftBorder, MatrixMeasurement.Orientation.Cell), cell.markers.map { it.attachedTo })
        // The anchor's TOP_BORDER maps to TopBorder.
        assertEquals(MatrixMeasurement.Orientation.TopBorder, cell.anchors.single().attachedTo)

        // The matrix gets orientation Right and holds the mapped cell.
        val matrix = MatrixWithCells(MatrixMeasurement("m1", MatrixMeasurement.Orientation.Right, 2, 3), listOf(cell))
        val request = MatrixMeasurementRequest.from(matrix)
        // The orientation goes out as horizontalPosition in upper case.
        assertEquals("RIGHT", request.horizontalPosition)
        // a depth of 0 is sent as absent
        assertNull(request.cells.single().depthInCentimeters)
        // an unknown position was read as the cell itself
        assertEquals("CELL", request.cells.single().parts[1].attachedTo)
    }
}
