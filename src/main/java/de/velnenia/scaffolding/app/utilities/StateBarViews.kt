package de.velnenia.scaffolding.app.utilities

import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView

/**
 * This class holds all views that should be used within the StateBar.
 * Every Fragment and Activity using the StateBar should have one StateBarViews class as instance
 * variable.
 * It makes it easier to access and modify views on the StateBar.
 */
data class StateBarViews(
    val stateBar: RelativeLayout,
    val startDay: Button,
    val dayTime: TextView,
    val infoLayout: RelativeLayout,
    val ktrAanr: TextView,
    val woName: TextView,
    val stateAndTime: TextView,
    val stateInfo: TextView,
    val bookedTimeChronometer: Chronometer,
    val stateIcon: ImageView,
    val teamComposer: LinearLayout,
    val teamComposerIcon: ImageView,
    val teamComposerCount: TextView,
    val teamComposerCountLayout: RelativeLayout,
    val teamComposerIconLayout: RelativeLayout,
    val uglyDivider: View,
    val teamPreview: LinearLayout,
    val teamComposerCircle: ShapeableImageView,
    val progressBar: ProgressBar?
)
