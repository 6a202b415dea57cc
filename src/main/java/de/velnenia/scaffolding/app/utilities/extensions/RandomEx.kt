package de.velnenia.scaffolding.app.utilities.extensions

import android.graphics.Color
import java.util.Random

/**
 * An opaque colour with random red, green and blue parts, e.g. a chat colour for a new employee.
 */
fun Random.nextColor(): Int = Color.rgb(nextInt(256), nextInt(256), nextInt(256))
