/*
 * View helpers that scale dp to pixels relative to 160 dpi (10 dp at 480 dpi gives 30 px) and
 * detect whether an editor action or an Enter key-down submits input.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

fun dpToPixel(dp: Int, context: Context) =
        (dp * (context.resources.displayMetrics.densityDpi / 160f)).toInt()

fun isEventReturn(actionId: Int, event: KeyEvent?) =
        actionId == EditorInfo.IME_ACTION_DONE ||
            event != null &&
            event.keyCode == KeyEvent.KEYCODE_ENTER &&
            event.action == KeyEvent.ACTION_DOWN
