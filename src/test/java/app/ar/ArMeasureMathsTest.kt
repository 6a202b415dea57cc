/*
 * Robolectric-run unit tests check the AR measuring maths: the ray-to-node extensions, which
 * trackables each shape mode accepts, and the JSON that ScanMetrics produces.
 */
package app.ar

import app.ar.measure.MeasureController.ShapeMode
import app.util.ext.intersectRayNode
import app.util.ext.projectRayToNode
import com.google.ar.core.Plane
import com.google.ar.core.Point
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.collision.Ray
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import performance.Adjustment
import performance.ScanMetrics

@RunWith(RobolectricTestRunner::class)
class ArMeasureMathsTest {

    @Test
    fun aRayMeetsTheNodesFloorPlaneAndItsUpAxis() {
        val node = Node().apply { worldPosition = Vector3(0f, 0f, -2f) }
        val down = Ray(Vector3(0f, 1f, 0f), Vector3(0f, -1f, -1f))
        // The ray drops one unit for each unit forward, so from height 1 it meets the node's floor
        // plane y = 0 at z = -1.
        assertEquals(Vector3(0f, 0f, -1f), down.intersectRayNode(node))
        // A horizontal ray at height 1 runs parallel to the floor plane and never meets it, so the
        // result is null.
        assertNull(Ray(Vector3(0f, 1f, 0f), Vector3(1f, 0f, 0f)).intersectRayNode(node))
        // Turned 90 degrees about x, the node's floor plane stands upright facing the ray.
        node.worldRotation = Quaternion.axisAngle(Vector3.right(), 90f)
        // Vector3.forward() points along negative z, so the ray from the origin meets the upright
        // plane z = -2 at the node's own position.
        assertEquals(Vector3(0f, 0f, -2f), Ray(Vector3.zero(), Vector3.forward()).intersectRayNode(node))
        // A ray towards the node's up axis from the side reaches it at the height it points to.
        val upright = Node().apply { worldPosition = Vector3(0f, 0f, -2f) }
        // The unrotated node's up axis is the world y line through x = 0, z = -2, which the ray at
        // height 1 crosses at y = 1.
        assertEquals(Vector3(0f, 1f, -2f), Ray(Vector3(0f, 1f, 0f), Vector3.forward()).projectRayToNode(upright))
    }

    @Test
    fun guidedRectanglesStartOnlyOnUpwardPlanes() {
        val vertical = Plane(Plane.Type.VERTICAL)
        // With no active shape, a vertical plane is rejected, while an upward-facing plane is
        // accepted.
        assertFalse(ShapeMode.GUIDED_RECT_V2.acceptsTrackable(vertical, noActiveShape = true))
        assertTrue(ShapeMode.GUIDED_RECT_V2.acceptsTrackable(Plane(Plane.Type.HORIZONTAL_UPWARD_FACING), noActiveShape = true))
        // Once a shape is active, the same vertical plane is accepted.
        assertTrue(ShapeMode.GUIDED_RECT_V2.acceptsTrackable(vertical, noActiveShape = false))
        // For LINE, a point is accepted only when its orientation comes from an estimated surface
        // normal.
        assertFalse(ShapeMode.LINE.acceptsTrackable(Point(Point.OrientationMode.INITIALIZED_TO_IDENTITY), true))
        assertTrue(ShapeMode.LINE.acceptsTrackable(Point(Point.OrientationMode.ESTIMATED_SURFACE_NORMAL), true))
    }

    @Test
    fun metricsCountAdjustmentsPerShapeAndModeInTheirJson() {
        val metrics = ScanMetrics()
        metrics.recordAdjustment("a" to ShapeMode.LINE, Adjustment(1f, null, 1.2f, null, null))
        metrics.recordAdjustment("a" to ShapeMode.LINE, Adjustment(1.2f, null, 1.3f, null, null))
        metrics.recordMode(ShapeMode.POLYGON)
        // Reparsing the serialized string makes the assertions read the JSON as written, not the
        // live object.
        val json = JSONObject(metrics.getMetrics().toJson().toString())
        // Two adjustments recorded for one shape key give a count of 2.
        assertEquals(2, json.getInt("numberAdjustedShapes"))
        // The key joins the shape id and mode name with a hyphen; index 1 is the second
        // adjustment, whose third argument, 1.3, appears as adjustedSide.
        assertEquals(1.3, json.getJSONObject("adjustmentsPerShape").getJSONArray("a-LINE").getJSONObject(1).getDouble("adjustedSide"), 1e-6)
        // The single recordMode call for POLYGON shows up as one cancellation under that mode's
        // name.
        assertEquals(1, json.getJSONObject("numberCancellations").getInt("POLYGON"))
    }
}
