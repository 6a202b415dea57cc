/*
 * Linear layout manager that disables predictive item animations by always reporting them
 * unsupported.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * [LinearLayoutManager] without predictive item animations.
 */
class NPALinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
