package app.ar.measure

import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import app.util.ext.PoseExt
import com.google.ar.core.Pose
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.d_2
import com.google.ar.sceneform.e_2
import com.google.ar.sceneform.rendering.v0_2
import hittest.HitTestResult
import math.Quaternion
import math.Vector3
import kotlin.math.min

/**
 * Follows the screen-centre hit test each frame and reports whether an accepted trackable lies
 * under it.
 */
@SuppressLint("RestrictedApi")
class TrackingAnchorNode private constructor(
		private val trackingController: MeasureController
): e_2() {
	/**
	 * Last accepted hit, kept so the fallback distance from the camera stays steady after tracking
	 * is lost.
	 */
	private var lastHitPose: Vector3? = null
	
	/**
	 * Loading is asynchronous, so attachSession runs only after the asset has finished loading.
	 */
	init {
		v0_2.y()
				.t(trackingController.context, MeasureAssets.TRACKING_MODEL)
				.s(true)
				.h()
				.exceptionally {
					onLoadError(it)
				}
				.thenAccept {
					attachSession(this, it)
				}
	}
	
	override fun b0(hitResult: HitTestResult?, event: MotionEvent?): Boolean {
		return false
	}
	
	private fun onLoadError(e: Throwable): v0_2? {
		Log.e("AOE", e.toString())
		return null
	}
	
	private fun attachSession(anchorNode: TrackingAnchorNode, session: v0_2) {
		session.u(null)
		anchorNode.o0(session)
	}
	
	@SuppressLint("RestrictedApi")
	override fun d0(frameTime: d_2?) {
		super.d0(frameTime)
		
		// Each early return skips the whole frame, including the selection callback below.
		val scene = L() ?: return
		val arSceneView = scene.z() as? ArSceneView ?: return
		
		val frame = arSceneView.arFrame ?: return
		val hits = frame.hitTest(arSceneView.width / 2f, arSceneView.height / 2f)
		
		// Searches the hits from the end of the list
		val target = hits.lastOrNull { trackingController.acceptsTrackable(it.trackable) }
		
		// Called on every frame, not only on change, with true when a hit was accepted.
		this@TrackingAnchorNode.trackingController
				.onSelectionChangedListener
				?.invoke(target != null)
		
		if (target == null) {
			// No accepted hit: place the node in front of the camera
			val cameraPos = scene.x().P()
			// Uses 0.5 m before any hit, and afterwards the camera's distance to the last hit
			// capped at 5. A last hit 8 m away gives 5.
			var distance = 0.5f
			lastHitPose?.let {
				distance = min(Vector3.subtract(cameraPos, it).length(), 5f)
			}
			val newPos = Vector3.add(cameraPos, scene.x().z().scaled(distance))
			val newPose = Pose.makeTranslation(newPos.x, newPos.y, newPos.z)
			var newRot = Quaternion.lookRotation(Vector3.subtract(cameraPos, P()), Vector3.up())
			newRot = Quaternion.multiply(newRot, Quaternion.axisAngle(Vector3.right(), 90f))
			
			r0(PoseExt.toPosition(newPose))
			s0(newRot)
		} else {
			val pose = target.hitPose
			lastHitPose = PoseExt.toPosition(pose)
			r0(lastHitPose)
			s0(PoseExt.toRotation(pose))
		}
	}
	
	companion object Factory {
		/**
		 * The only way to build this node, because the constructor is private.
		 */
		fun create(trackingController: MeasureController): TrackingAnchorNode =
				TrackingAnchorNode(trackingController).apply {
					n0(trackingController.sceneView.scene)
				}
	}
}
