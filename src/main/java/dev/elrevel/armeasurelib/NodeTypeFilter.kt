/*
 * Builds a predicate that accepts a scene node only when it is a TrackingAnchorNode, subclasses
 * included.
 */
package dev.elrevel.armeasurelib

import com.google.ar.sceneform.Node
import java.util.function.Predicate
import app.ar.measure.TrackingAnchorNode

internal fun matchesTrackingNode(): Predicate<Node> =
    Predicate<Node> { node ->
        when (node) {
            is TrackingAnchorNode -> true
            else -> false
        }
    }
