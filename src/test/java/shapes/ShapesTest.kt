/*
 * Robolectric tests for the Android graphics and Parcel classes used by shapes. They check hit
 * testing, label angles, parcel and JSON round trips, a matrix view's size, the formula calculator
 * and the grouping of undo steps. The @Before step sets the shared MeasureShape matrices to
 * identity and sets a highlight colour, so the coordinates each test passes are used as they
 * stand. ActionHistory is global as well, so it is cleared before it is used.
 */
package shapes

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.os.Parcel
import app.annotation.Calculator
import app.history.ActionHistory
import app.history.ShapeEdit
import app.history.ShapeOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShapesTest {

    @Before
    fun identityMatrices() {
        MeasureShape.updateMatrices(Matrix(), Matrix())
        MeasureShape.highlightColor = Color.YELLOW
    }

    @Test
    fun rectangleIsHitInsideAndOnItsEdgesButNotOutsideOrWhenRemoved() {
        val rect = MeasureShape.createRectangle(PointF(0f, 0f), PointF(100f, 50f))
        assertTrue(rect.collidesWithPoint(PointF(50f, 25f)))
        // A point on the right edge (x = 100) counts as a hit, so the bounds test includes its
        // edges.
        assertTrue(rect.collidesWithPoint(PointF(100f, 10f)))
        assertFalse(rect.collidesWithPoint(PointF(150f, 25f)))
        // Once locked is set, the same inside point no longer reports a hit.
        rect.locked = true
        assertFalse(rect.collidesWithPoint(PointF(50f, 25f)))
    }

    @Test
    fun edgeAnglesTurnLabelsUprightUnlessSteepIsAllowed() {
        val leftwards = Edge(PointF(10f, 0f), PointF(0f, 0f))
        // A right-to-left edge gives 180° when steep angles are allowed; by default the same edge
        // gives 360° instead.
        assertEquals(180f, leftwards.getAngle(allowSteep = true))
        assertEquals(360f, leftwards.getAngle())
        assertEquals(270f, Edge(PointF(0f, 0f), PointF(0f, 10f)).getAngle())
    }

    @Test
    fun lineKeepsItsLengthThroughParcelAndJson() {
        val line = Line(PointF(0f, 0f), PointF(30f, 40f)).apply {
            // A 30-40 line is 50 long, but the edge stores 2.5 m. The round trips must therefore
            // carry the stored value and unit rather than recompute a length from the points.
            edges.single().value = 2.5
            edges.single().unit = "m"
            color = Color.RED
        }
        val parcel = Parcel.obtain()
        line.writeToParcel(parcel, 0)
        // The read position is rewound to 0, or createFromParcel would start reading past the
        // written data.
        parcel.setDataPosition(0)
        val parceled = Line.CREATOR.createFromParcel(parcel)!!
        // fromJson returns the base type, so the cast also checks that a Line comes back.
        val restored = MeasureShape.fromJson(line.asJson()) as Line
        for (copy in listOf(parceled, restored)) {
            assertEquals(line.points, copy.points)
            assertEquals("2.5 m", copy.edges.single().displayText)
            assertEquals(line.color, copy.color)
        }
    }

    @Test
    fun aLinesThicknessSurvivesAParcel() {
        val line = Line(PointF(0f, 0f), PointF(30f, 40f)).apply { shapeThickness = 6 }
        val parcel = Parcel.obtain()
        line.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(6, Line.CREATOR.createFromParcel(parcel)!!.shapeThickness)
    }

    @Test
    fun formulaBoxSurvivesAParcel() {
        val box = MeasureShape.createFormulaLabel("2*3", "m²").apply { origin = PointF(5f, 6f) }
        val parcel = Parcel.obtain()
        box.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = ArithmeticTextShape.CREATOR.createFromParcel(parcel)
        assertEquals("2*3", copy.formula)
        // The text holds the evaluated formula, 2*3 = 6, joined to the unit without a space.
        assertEquals("6m²", copy.text)
        assertEquals(box.width, copy.width)
        assertEquals(PointF(5f, 6f), copy.origin)
    }

    @Test
    fun matrixTopViewSizesItselfToItsFieldsLengthAndDepth() {
        val view = MeasureShape.createMatrixShape(PointF(10f, 10f), PointF(20f, 20f))
        // Worked example: widths 250 + 300 = 550, so x runs from 10 to 560. The stair tower
        // doubles the second field's depth from 70 to 140, so y runs from 10 to 150. The second
        // corner given at creation, (20, 20), does not appear in the result.
        view.setAttachments(listOf(MatrixAttachment(250, 65, false), MatrixAttachment(300, 70, true)))
        // Fields lie side by side; a stair tower doubles the depth.
        assertEquals(listOf(PointF(10f, 10f), PointF(560f, 10f), PointF(560f, 150f), PointF(10f, 150f)), view.points)
    }

    @Test
    fun calculatorEvaluatesPrecedenceAndRejectsBrokenFormulas() {
        // Powers bind tightest: 4^2 = 16, 3*16 = 48, plus 2 gives 50. -2^2 is taken as -(2^2) =
        // -4.
        assertEquals(50.0, Calculator.evaluate("2+3*4^2")!!, 0.0)
        assertEquals(-4.0, Calculator.evaluate("-2^2")!!, 0.0)
        // A decimal comma is read as a point, 1,5 * 2 = 3, and a whole result is shown without
        // decimals.
        assertEquals("3", Calculator.evaluateToText("1,5 * 2"))
        assertNull(Calculator.evaluate("2*(3"))
        // Division by zero gives null just as an unclosed parenthesis does, and evaluateToText
        // turns a failed formula into a fixed German message.
        assertNull(Calculator.evaluate("1/0"))
        assertEquals("Fehler beim Auswerten der Formel", Calculator.evaluateToText("2+"))
    }

    @Test
    fun calculatorShowsANegativeOrTinyResultAsItsNumber() {
        assertEquals("-3", Calculator.evaluateToText("2-5"))
        // 0.00001 is displayed as 0, so very small results are rounded away in the text.
        assertEquals("0", Calculator.evaluateToText("1/100000"))
    }

    @Test
    fun dragStepsJoinIntoOneUndoableMove() {
        val line = Line(PointF(0f, 0f), PointF(10f, 0f))
        // The history is shared state, so it is cleared to keep entries from earlier tests out of
        // the count.
        ActionHistory.clear()
        repeat(3) {
            line.translate(2f, 1f)
            // Each drag step moves the line itself and records only its offset. The three (2, 1)
            // offsets form a single entry once commit is called.
            ActionHistory.apply(ShapeEdit.OffsetEdit(line, ShapeOffset(2f, 1f)))
        }
        ActionHistory.commit()
        assertEquals(1, ActionHistory.undoEntries.size)
        // Undo takes back the summed offset (6, 3) in one step; redo reapplies it, moving the
        // first point from (0, 0) to (6, 3).
        ActionHistory.undo()
        assertEquals(listOf(PointF(0f, 0f), PointF(10f, 0f)), line.points)
        ActionHistory.redo()
        assertEquals(PointF(6f, 3f), line.points.first())
    }
}
