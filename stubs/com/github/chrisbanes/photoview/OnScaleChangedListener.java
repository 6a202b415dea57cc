// Stand-in for PhotoView's zoom listener (com.github.chrisbanes:PhotoView), which no registry serves.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /** The zoom changed by scaleFactor around the focus point. */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
