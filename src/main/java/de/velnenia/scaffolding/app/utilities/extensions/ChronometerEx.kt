package de.velnenia.scaffolding.app.utilities.extensions

import android.os.SystemClock
import android.widget.Chronometer

/**
 * Offsets this chronometer instance and starts it.
 */
fun Chronometer.startWithOffset(offset: Long) {
    offset(offset)
    start()
}

/**
 * Sets the time offset of this chronometer.
 */
fun Chronometer.offset(offset: Long) {
    // Chronometer displays elapsedRealtime minus base, so it starts showing offset milliseconds.
    base = SystemClock.elapsedRealtime() - offset
}
