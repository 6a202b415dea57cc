package dev.elrevel.armeasurelib

import com.google.ar.sceneform.e_2
import java.util.function.Predicate
import app.ar.measure.TrackingAnchorNode

/**
 * Only TrackingAnchorNode instances, subclasses included, pass; any other node, or null, yields
 * false.
 */
internal fun matchesTrackingNode(): Predicate<e_2> =
    Predicate<e_2> { node ->
        when (node) {
            is TrackingAnchorNode -> true
            else -> false
        }
    }
