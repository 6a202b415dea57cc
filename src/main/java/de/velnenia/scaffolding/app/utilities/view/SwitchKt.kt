/*
 * Builds labelled switch rows inside an Anko _LinearLayout and returns the SwitchCompat so callers
 * can read or change it later. dialogSwitch assembles a 56dp RelativeLayout in code, with the
 * switch aligned right and the label on the left. switch inflates SwitchSubjectBinding instead and
 * supports an optional caption. In both, a tap anywhere on the row toggles the switch, and the
 * initial checked state is set before onChecked is registered.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.databinding.SwitchSubjectBinding
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource

fun _LinearLayout.dialogSwitch(
    @StringRes label: Int,
    initRactChecked: Boolean,
    notifyDataSetChanged: ((Boolean) -> Unit)? = null
): SwitchCompat {
    // Captured by the row's click listener, which toggles the switch
    var sw: SwitchCompat? = null
    relativeLayout {
        ankoView({ SwitchCompat(it) }, theme = 0) {
            // This block runs while the layout is being built, so sw is set before any click or
            // the return reads it.
            sw = this
            isChecked = initRactChecked
            if (notifyDataSetChanged != null) {
                onChecked { notifyDataSetChanged(it) }
            }
        }.lparams {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.CENTER_VERTICAL)
            rightMargin = dip(16)
        }
        bodyRegular {
            textResource = label
        }.lparams {
            addRule(RelativeLayout.CENTER_VERTICAL)
            leftMargin = dip(24)
        }
        backgroundResource = R.drawable.ripple
        // Row clicks go through the switch's own toggle, so the onChecked callback sees them like
        // direct taps.
        setOnClickListener { sw!!.toggle() }
    }.lparams(matchParent, dip(56))
    return sw!!
}

fun _LinearLayout.switch(
    @StringRes subject: Int,
    @StringRes caption: Int? = null,
    initRectChecked: Boolean = false,
    notifyDataSetChanged: ((Boolean) -> Unit)? = null
): SwitchCompat {
    // Passing true attaches the inflated view straight to this layout; the with block yields the
    // switch as the result.
    return with(SwitchSubjectBinding.inflate(LayoutInflater.from(context), this, true)) {
        switchCompat.let { sw ->
            this.subject.setText(subject)
            // Caption text is only set when one is given, and the view is hidden otherwise.
            if (caption != null) this@with.caption.setText(caption)
            this@with.caption.showIf(caption != null)
            root.setOnClickListener { sw.toggle() }
            sw.isChecked = initRectChecked
            // The listener is always registered; with no callback the safe call makes it a no-op.
            sw.onChecked { notifyDataSetChanged?.invoke(it) }
            sw
        }
    }
}
