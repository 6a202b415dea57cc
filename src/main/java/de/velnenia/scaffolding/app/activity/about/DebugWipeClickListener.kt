/*
 * Debug click that runs AboutUI.wipeQueuedFiles in the owner's lifecycleScope, so the coroutine is
 * cancelled when that lifecycle is destroyed. The owner must be a LifecycleOwner.
 */
package de.velnenia.scaffolding.app.activity.about

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext

class DebugWipeClickListener(private val ctx: AnkoContext<*>, private val ui: AboutUI) : View.OnClickListener {

    override fun onClick(view: View) {
        (ctx.owner as LifecycleOwner).lifecycleScope.launch {
            ui.wipeQueuedFiles()
        }
    }
}
