/*
 * Runs a live camera preview and feeds each analysis frame to an ML Kit barcode scanner, passing
 * decoded raw values to the caller's callback. createAndStart sets the lens selector and preview
 * view, then asks for the camera provider asynchronously. Once the provider arrives on the main
 * thread, restartCamera unbinds everything and binds preview and analysis to the activity's
 * lifecycle. Each frame is closed one second after its scan finishes, which paces analysis. The
 * paused flag only drops results, and the camera keeps running until handleOnDestroy unbinds it.
 */
package de.velnenia.scaffolding.app.qrcodescanner

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.util.Log

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import de.velnenia.scaffolding.R

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QrCodeScanner(private val scannerView: PreviewView, private val act: FragmentActivity, private val barcodeFormat: Int = 0, val scannedCallback: (text: String) -> Unit) {

	private var cameraProvider: ProcessCameraProvider? = null
	private var previewView: PreviewView? = null
	private var preview: Preview? = null
	private var imageAnalysis: ImageAnalysis? = null
	private val lensFacing = 1
	private var cameraSelector: CameraSelector? = null
	private val scanner = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build())
	/**
	 * Set from the public pause and resume calls; while true, detected barcodes are discarded but
	 * frames are still scanned.
	 */
	private val paused = AtomicBoolean(false)

	@SuppressLint("UnsafeOptInUsageError")
	private fun processImage(imageProxy: ImageProxy) {
		val image = imageProxy.image ?: return
		val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
		try {
			// The proxy stays open until the task completes, whether it succeeded or failed, and
			// is then closed after a delay.
			scanner.process(inputImage)
				.addOnSuccessListener { barcodes -> onBarcodesDetected(barcodes) }
				.addOnFailureListener { exception -> onScanFailure(exception) }
				.addOnCompleteListener { task -> scheduleImageClose(imageProxy, task) }
		} catch (e: MlKitException) {
			Log.e("CameraXLivePreview", "Failed to process image. Error: ${e.localizedMessage}")
		}
	}

	private fun onBarcodesDetected(barcodes: List<Barcode>) {
		if (paused.get()) {
			return
		}
		barcodes.forEach {
			// The return leaves onBarcodesDetected itself, so a barcode without a raw value stops
			// delivery of any barcodes after it in the same batch.
			scannedCallback(it.rawValue ?: return)
		}
	}

	private fun onScanFailure(e: Exception) {
		Log.d("CameraXLivePreview", "Failed to scan ${e.localizedMessage}")
	}

	private fun restartCamera() {
		cameraProvider?.let {
			it.unbindAll()
			bindPreview()
			bindAnalysis()
		}
	}

	@SuppressLint("UnsafeOptInUsageError")
	private fun bindAnalysis() {
		cameraProvider ?: return

		imageAnalysis?.let {
			cameraProvider?.unbind(it)
		}
		// A new analysis use case replaces the previous one, which is unbound above; its analyzer
		// runs on the main thread.
		imageAnalysis = ImageAnalysis.Builder().build()
		imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(act)) { imageProxy -> processImage(imageProxy) }

		cameraSelector?.let {
			cameraProvider?.bindToLifecycle(act, it, imageAnalysis)
		}
	}

	private fun bindPreview() {
		cameraProvider ?: return

		preview?.apply {
			cameraProvider?.unbind(this)
		}
		preview = Preview.Builder().build()?.apply { setSurfaceProvider(previewView?.surfaceProvider) }

		cameraSelector?.let { camSelector ->
			cameraProvider?.bindToLifecycle(act, camSelector, preview)
		}
	}

	private fun requestCameraProvider() {
		ProcessCameraProvider.getInstance(act).apply {
			addListener({
				onCameraProviderReady(this)
			}, ContextCompat.getMainExecutor(act))
		}
	}

	private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
		try {
			// The listener fires only once the future is done, so get does not wait here; a
			// failure is logged and the camera stays unbound.
			cameraProvider = cameraProviderFuture.get()
			restartCamera()
		} catch (e: Exception) {
			Log.e("CameraXLivePreview", "Could not get instance of cameraProvider")
		}
	}

	fun createAndStart() {
		// Set before the provider is requested, because binding skips both use cases when no
		// selector is present.
		cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

		previewView = scannerView
		requestCameraProvider()
		resumeScanning()
	}

	fun handleOnDestroy() {
		pauseScanning()
		scanner.close()
		cameraProvider?.unbindAll()
	}

	fun playBeepSound(ctx: Context) {
		// create gives null when the sound cannot be prepared; the scan goes on without it.
		val cameraShutter = MediaPlayer.create(ctx, R.raw.scanner_beep_zerolagtime) ?: return

		cameraShutter.setOnCompletionListener {
			releasePlayer(cameraShutter, it)
		}
		cameraShutter.start()
	}

	fun initScanner() {
		createAndStart()
	}

	fun pauseScanning() {
		paused.set(true)
	}

	fun resumeScanning() {
		paused.set(false)
	}

	companion object {
		/** Hands one camera frame of [scanner]'s analysis to its barcode scanner. */
		@JvmStatic
		fun analyzeFrame(scanner: QrCodeScanner, imageProxy: ImageProxy) = scanner.processImage(imageProxy)

		// Closes the frame one second after the scan task has completed
		private fun scheduleImageClose(imageProxy: ImageProxy, task: Task<*>) {
			// With the default analysis strategy the next frame is not delivered until this one is
			// closed, so a scan taking 200 ms yields roughly one frame every 1.2 s.
			CoroutineScope(Dispatchers.Main).launch {
				delay(1000)
				imageProxy.image?.close()
				imageProxy.close()
			}
		}

		private fun releasePlayer(player: MediaPlayer?, mp: MediaPlayer?) {
			player?.release()
		}
	}
}
