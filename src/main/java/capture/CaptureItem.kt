package capture

import android.graphics.Bitmap
import app.ar.measure.ShapeSnapshot

/** One saved view: the camera image without and with the shapes, and the shapes it shows. */
class CaptureItem(
    val rawBitmap: Bitmap,
    val measurementBitmap: Bitmap,
    val savedState: List<ShapeSnapshot>,
)
