// Stand-in for Anko (org.jetbrains.anko, not served by any registry): finding views by id,
// written from the app's callers.
package org.jetbrains.anko

import android.view.View

/** The view with [id] in this view's tree; throws when there is none. */
inline fun <reified T : View> View.find(id: Int): T =
    findViewById<T>(id) ?: throw AnkoException("No view with id $id in $this")
