package de.velnenia.scaffolding.app.utilities.extensions

import android.content.res.ColorStateList
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.velnenia.scaffolding.app.database.labels.ColorLogic
import de.velnenia.scaffolding.app.database.labels.LabelEntry

/**
 * Shows one chip per label, in the given order, replacing the chips shown before. A label with a
 * colour code gets a chip of that colour.
 */
fun ChipGroup.populateLabels(labels: List<LabelEntry>) {
    removeAllViews()
    labels.forEach { label ->
        val chip = Chip(context).apply {
            text = label.formattedText
            isClickable = false
            val color = ColorLogic.from(label.colorCode)
            if (color is ColorLogic.FromApi) chipBackgroundColor = ColorStateList.valueOf(color.value)
        }
        addView(chip)
    }
}
