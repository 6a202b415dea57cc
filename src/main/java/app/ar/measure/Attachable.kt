package app.ar.measure

import android.content.Context
import app.ar.shape.ShapeTool
import app.layout.LabelNode

/** A node that measurement items can be attached to: an AR shape tool or its label. */
interface Attachable

/**
 * Puts the tappable label on [shape] through which measurement items are attached to its first
 * line; [context] is the screen the shape is measured on.
 */
fun attachTo(shape: ShapeTool, context: Context): LabelNode = LabelNode.create(shape, 0)
