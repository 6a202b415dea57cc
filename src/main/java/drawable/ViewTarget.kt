package drawable

import android.view.View

/**
 * Ties a DrawableTarget to a concrete view of type T.
 */
interface ViewTarget<T : View> : DrawableTarget {
    /** The underlying [T] view for this target. */
    val view: T
}
