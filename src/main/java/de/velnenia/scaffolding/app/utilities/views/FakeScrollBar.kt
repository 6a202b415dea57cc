package de.velnenia.scaffolding.app.utilities.views

import android.view.View

/**
 * View for [createFakeScrollBar]
 */
data class FakeScrollBar(val view: View, val height: Int)
