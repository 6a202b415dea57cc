/*
 * A Sceneform node that, on each frame, hit-tests the screen centre and snaps to the first hit the
 * MeasureController accepts. Without an accepted hit, it floats in front of the camera instead. It
 * reports whether an accepted target exists through the controller's onSelectionChanged callback.
 * Its model loads asynchronously, so the node may move before it has anything to draw.
 * Factory.create builds the node and parents it to the controller's scene, which is what makes
 * onUpdate run.
 */
package app.ar.measure

import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import app.util.ext.toPosition
import app.util.ext.toRotation
import com.google.ar.core.Pose
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import kotlin.math.min

@SuppressLint("RestrictedApi")
class TrackingAnchorNode private constructor(
		private val trackingController: MeasureController
): Node() {
	/**
	 * World position of the last accepted hit, so that fallback placement keeps that distance from
	 * the camera. It stays null until the first accepted hit.
	 */
	private var lastHitPose: Vector3? = null
	
	/**
	 * Loading is asynchronous, so attachRenderable runs only after the asset has finished loading.
	 */
	init {
		ModelRenderable.builder()
				.setSource(trackingController.context, MeasureAssets.TRACKING_MODEL)
				.setIsFilamentGltf(true)
				.build()
				.exceptionally {
					onLoadError(it)
				}
				.thenAccept {
					attachRenderable(this, it)
				}
	}
	
	/**
	 * Returning false leaves the touch unconsumed for other handlers.
	 */
	override fun onTouchEvent(hitResult: HitTestResult?, event: MotionEvent?): Boolean {
		return false
	}
	
	private fun onLoadError(e: Throwable): ModelRenderable? {
		Log.e("AOE", e.toString())
		return null
	}
	
	private fun attachRenderable(anchorNode: TrackingAnchorNode, model: ModelRenderable) {
		// With no collision shape, the node itself is not picked up by scene hit tests.
		model.collisionShape = null
		anchorNode.setRenderable(model)
	}
	
	@SuppressLint("RestrictedApi")
	override fun onUpdate(frameTime: FrameTime?) {
		super.onUpdate(frameTime)
		
		val scene = scene ?: return
		val arSceneView = scene.view as? ArSceneView ?: return
		
		val frame = arSceneView.arFrame ?: return
		// The hit test is taken at the view centre in pixels, for example (540, 960) for a
		// 1080×1920 view.
		val hits = frame.hitTest(arSceneView.width / 2f, arSceneView.height / 2f)
		
		// Searches the hits from the start of the list
		val target = hits.firstOrNull { trackingController.canPlaceOn(it.trackable) }
		
		// Invoked every frame with true only when an accepted hit exists.
		this@TrackingAnchorNode.trackingController
				.onSelectionChanged
				?.invoke(target != null)
		
		if (target == null) {
			// No accepted hit: place the node in front of the camera
			val cameraPos = scene.camera.worldPosition
			// The distance defaults to 0.5 until a hit has been seen. After that it is the
			// camera-to-last-hit distance capped at 5, so a last hit 7 away gives 5.
			var distance = 0.5f
			lastHitPose?.let {
				distance = min(Vector3.subtract(cameraPos, it).length(), 5f)
			}
			val newPos = Vector3.add(cameraPos, scene.camera.forward.scaled(distance))
			val newPose = Pose.makeTranslation(newPos.x, newPos.y, newPos.z)
			// The rotation faces from the node's current position, which is still last frame's
			// position, toward the camera. It is then tilted 90° about the right axis.
			var newRot = Quaternion.lookRotation(Vector3.subtract(cameraPos, worldPosition), Vector3.up())
			newRot = Quaternion.multiply(newRot, Quaternion.axisAngle(Vector3.right(), 90f))
			
			setWorldPosition(newPose.toPosition())
			setWorldRotation(newRot)
		} else {
			val pose = target.hitPose
			// The position is remembered so that later frames without a hit can reuse its
			// distance.
			lastHitPose = pose.toPosition()
			setWorldPosition(lastHitPose)
			setWorldRotation(pose.toRotation())
		}
	}
	
	companion object Factory {
		fun create(trackingController: MeasureController): TrackingAnchorNode =
				TrackingAnchorNode(trackingController).apply {
					setParent(trackingController.sceneView.scene)
				}
	}
}
