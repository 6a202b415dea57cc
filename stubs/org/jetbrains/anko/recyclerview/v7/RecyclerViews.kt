// Stand-in for Anko's recyclerview-v7 module (org.jetbrains.anko.recyclerview.v7, not served by
// any registry): a RecyclerView built in its parent, written from the app's callers.
package org.jetbrains.anko.recyclerview.v7

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit = {}): RecyclerView =
    ankoView({ ctx -> RecyclerView(ctx) }, theme, init)
