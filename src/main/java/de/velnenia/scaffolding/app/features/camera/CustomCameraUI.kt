/*
 * Runs a full-screen CameraX screen that shows a live preview, saves photos to temporary files and
 * returns the collected photo URIs as the activity result. onViewCreated sets up the thumbnail
 * stack, starts the camera provider asynchronously, wires the buttons, hides the system bars and
 * subscribes to the view model. The view model holds flash mode, camera selection and taken
 * photos, and each CameraViewState it emits first updates cameraSelection and the flash mode of
 * imageCapture, then redraws. Each (re)bind unbinds every use case, binds the preview and
 * imageCapture to the selected camera and then attaches pinch zoom.
 */
package de.velnenia.scaffolding.app.features.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.utilities.Photos
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.deleteIfLocal
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.databinding.ActivityCustomCameraBinding
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class CustomCameraUI(state: ActivityState.CustomCameraState) : UI() {

    private lateinit var binding: ActivityCustomCameraBinding
    private val adapter = StackViewAdapter()
    /**
     * Assigned only in bindToLifecycle; the pinch listener that reads it is attached right after
     * that assignment, so zoom never sees it uninitialised.
     */
    private lateinit var camera: Camera

    /**
     * Built once and rebound after every camera switch, so the flash mode set on it carries over
     * to the new camera.
     */
    internal val imageCapture = ImageCapture.Builder().build()
    /**
     * Lazy, so the detector is first built on the first touch on the viewfinder. Worked example: a
     * zoom ratio of 2.0 and a pinch scale factor of 1.1 request 2.2; with no zoom state yet the
     * gesture is reported as unhandled.
     */
    private val scaleDetector by lazy {
        ScaleGestureDetector(act, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                camera.cameraInfo.zoomState.value?.zoomRatio?.let { currentZoomRatio ->
                    camera.cameraControl.setZoomRatio(currentZoomRatio * detector.scaleFactor)
                } ?: return false
                return true
            }
        })
    }

    /**
     * Starts from the launch state and is overwritten by every view-state emission;
     * bindToLifecycle reads it when its block runs.
     */
    var cameraSelection = state.cameraSelection

    /**
     * The view model receives the same starting selection, so both begin on the same camera.
     */
    private val vm by bindViewModel<CustomCameraViewModel> {
        parametersOf(state.cameraSelection)
    }

    /**
     * The provider future completes on the main executor, so the binding and the switch-camera
     * listener are only set up once a provider exists; any failure finishes the activity.
     */
    private fun startCamera() {
        try {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(act)
            cameraProviderFuture.addListener(
                {
                    val cameraProvider = try {
                        cameraProviderFuture.get()
                    } catch (e: Exception) {
                        derror(e) { act.finish() }
                        return@addListener
                    }
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(binding.viewFinder.surfaceProvider)

                    bindToLifecycle(cameraProvider, preview)

                    // Reuses the same provider and preview; the rebind picks up whatever
                    // cameraSelection holds when its launched block runs.
                    binding.switchCamera.setOnClickListener { view ->
                        vm.switchCamera()
                        bindToLifecycle(cameraProvider, preview)
                    }
                },
                ContextCompat.getMainExecutor(act)
            )
        } catch (e: Exception) {
            derror(e) { act.finish() }
        }
    }

    /**
     * The views below are only shown here; nothing in this class hides them again.
     */
    private fun renderState(state: CameraViewState) {
        updateFlashIcon(state.selectedFlashMode)
        adapter.addImageUris(*state.takenPhotos.toTypedArray())
        if (state.takenPhotos.isNotEmpty()) {
            binding.cameraElementsWrapper.setBackgroundColor(R.color.punchClockDefault.asColorInt())
            binding.done.show()
            binding.imagerV.show()
        }
    }

    /**
     * Flash mode is pushed to imageCapture before redrawing, so the next capture uses the mode the
     * icon shows.
     */
    private fun onCameraViewStateChanged(state: CameraViewState) {
        cameraSelection = state.cameraSelection
        imageCapture.flashMode = state.selectedFlashMode
        renderState(state)
    }

    /**
     * Hands the saved URI to the view model, whose next state emission adds it to the thumbnail
     * stack.
     */
    private fun onPhotoSaved(output: ImageCapture.OutputFileResults) {
        vm.savePhoto(output.savedUri)
        val msg = "Photo capture succeeded: ${output.savedUri}"
        Timber.tag(CustomCameraUI::class.java.simpleName).d(msg)
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun attachZoomListener() {
        binding.viewFinder.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * On P and newer the window uses the default cutout mode. On R and newer the insets controller
     * hides both bar types and lets a swipe show them briefly; older versions use the deprecated
     * immersive flags instead.
     */
    @Suppress("DEPRECATION")
    private fun configureFullscreen() {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.P) {
            act.window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        }
        if (sdk >= Build.VERSION_CODES.R) {
            act.window.setDecorFitsSystemWindows(false)
            act.window.insetsController.let { insetsController ->
                insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                insetsController?.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            act.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * Calls deleteIfLocal on every URI in the stack and finishes without setResult, so the caller
     * gets the default canceled result.
     */
    private fun onCloseClicked(view: View) {
        adapter.imageUris.forEach {
            it.deleteIfLocal()
        }
        act.finish()
    }

    /**
     * Copies into an ArrayList because putParcelableArrayListExtra takes that type; the caller
     * reads the list under EXTRA_URI_LIST.
     */
    private fun onDoneClicked(view: View) {
        val capturedImageUris = arrayListOf<Uri>()
        capturedImageUris.addAll(adapter.imageUris)
        val data = intentOf { putParcelableArrayListExtra(EXTRA_URI_LIST, capturedImageUris) }
        act.setResult(Activity.RESULT_OK, data)
        act.finish()
    }

    /**
     * Each press writes to a fresh temporary file. Failures are only logged, and success goes
     * through onPhotoSaved on the main thread.
     */
    private fun onCaptureClicked(view: View) {
        val photoFile = Photos.createTemporaryImageFile()
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(outputOptions,
            ContextCompat.getMainExecutor(act),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Timber.tag(this::class.java.simpleName).e("Photo capture failed: ${exc.message}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    onPhotoSaved(output)
                }
            }
        )
    }

    /**
     * Any value other than auto or on, including off, shows the off icon.
     */
    private fun updateFlashIcon(previousCameraType: Int) {
        binding.flashMode.setImageResource(
            when (previousCameraType) {
                ImageCapture.FLASH_MODE_AUTO -> R.drawable.flash_auto
                ImageCapture.FLASH_MODE_ON -> R.drawable.flash_on
                else -> R.drawable.flash_off
            }
        )
    }

    /**
     * Only asks the view model to change mode; the icon and imageCapture change when the resulting
     * state arrives.
     */
    private fun onFlashClicked(view: View) {
        vm.onFlashModeClick()
    }

    private fun setupCloseButton() {
        binding.close.setOnClickListener { view ->
            onCloseClicked(view)
        }
    }

    private fun setOnDoneClicked() {
        binding.done.setOnClickListener { view ->
            onDoneClicked(view)
        }
    }

    private fun setOnTakeImageClicked() {
        binding.imageCaptureButton.setOnClickListener { view ->
            onCaptureClicked(view)
        }
    }

    private fun setupFlashButton() {
        binding.flashMode.setOnClickListener { view ->
            onFlashClicked(view)
        }
    }

    /**
     * unbindAll runs first so the same preview and imageCapture can be bound to the newly chosen
     * camera; a binding failure finishes the activity.
     */
    private fun bindToLifecycle(cameraProvider: ProcessCameraProvider, preview: Preview) =
        act.launchWhenCreated {
            try {
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    act, cameraSelection.cameraSelector, preview, imageCapture
                )
                attachZoomListener()
            } catch (e: Exception) {
                derror(e) { act.finish() }
            }
        }

    /**
     * Thumbnails stack toward the top right, swiping is disabled so cards stay put, and at most
     * three are drawn.
     */
    private fun setupCardStack() {
        val manager = CardStackLayoutManager(act)
        manager.setStackFrom(StackFrom.TopAndRight)
        manager.setSwipeableMethod(SwipeableMethod.None)
        manager.setVisibleCount(3)
        binding.imagerV.layoutManager = manager
        binding.imagerV.adapter = adapter
    }

    private fun observeViewModel() {
        vm.cameraViewState.observe(act) { state ->
            onCameraViewStateChanged(state)
        }
    }

    /**
     * The binding is inflated here, before onViewCreated runs, so every setup step below can use
     * it.
     */
    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ActivityCustomCameraBinding.inflate(act.layoutInflater)
        AnkoInternals.addView(act, binding.root)
        return binding.root
    }

    /**
     * startCamera only registers a listener, so binding happens later on the main thread; the
     * buttons are wired at once.
     */
    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        setupCardStack()
        startCamera()
        setOnTakeImageClicked()
        setupCloseButton()
        setOnDoneClicked()
        setupFlashButton()
        configureFullscreen()
        observeViewModel()
    }

    /**
     * Parcelable so the chosen camera can travel inside the activity state; each object maps to
     * the matching CameraX default selector.
     */
    sealed class CameraSelection : Parcelable {

        abstract val cameraSelector: CameraSelector

        @Parcelize
        object FRONT : CameraSelection() {
            override val cameraSelector: CameraSelector
                get() = CameraSelector.DEFAULT_FRONT_CAMERA
        }

        @Parcelize
        object BACK : CameraSelection() {
            override val cameraSelector: CameraSelector
                get() = CameraSelector.DEFAULT_BACK_CAMERA
        }
    }

    companion object {
        /**
         * Intent extra key under which onDoneClicked returns the photo URIs.
         */
        const val EXTRA_URI_LIST = "UriList"
    }
}
