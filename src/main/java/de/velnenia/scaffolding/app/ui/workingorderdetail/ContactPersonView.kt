/*
 * Bundles a root view with its header TextView and LinearLayout container, holding no logic.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

data class ContactPersonView(
    val root: View,
    val header: TextView,
    val container: LinearLayout
)
