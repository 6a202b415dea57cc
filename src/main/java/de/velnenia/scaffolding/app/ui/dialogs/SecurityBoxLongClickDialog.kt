/*
 * Builds the long-press dialog for one security box, where the user can pick a traffic light
 * color, edit the box's display text, and trigger actions such as emergency or resolve, report
 * observation and approve scaffold. Which of these actions appear depends on the user's
 * permissions. The init block first builds the custom view through the companion builders, which
 * assign this instance's lateinit view fields. It then builds the MaterialDialog, and showDialog
 * loads the original color and text into those views before showing it. Action buttons send their
 * request right away, while the OK button sends only the color or text values that differ from the
 * originals captured at construction. Network calls run inside asyn, and results reach the caller
 * through onChanged, posted with runOnUiThread.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.TrafficLightColor
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.changeLightForBox
import de.velnenia.scaffolding.app.network.changeTextForBox
import de.velnenia.scaffolding.app.network.sendApproveScaffold
import de.velnenia.scaffolding.app.network.sendReportObservation
import de.velnenia.scaffolding.app.network.triggerEmergencyForBox
import de.velnenia.scaffolding.app.network.triggerEmergencyResolveForBox
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setCompoundButtonTint
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.getDisplayText
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import de.velnenia.scaffolding.app.utilities.view.colorBorderButtonLeft
import de.velnenia.scaffolding.app.utilities.view.greenBorderButton
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.redBorderButton
import de.velnenia.scaffolding.app.utilities.view.showInputDialog
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.appcompat.v7.tintedRadioButton
import org.jetbrains.anko.design.textInputEditText
import org.jetbrains.anko.design.textInputLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.radioGroup
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

@Suppress("LocalVariableName")
class SecurityBoxLongClickDialog(ctx: Context, box: SecurityBoxEntry, onChanged: (changed: SecurityBoxEntry) -> Unit) {


    /**
     * Holds the color picked in the dialog. Only the radio buttons' onChecked handlers assign it,
     * and hasColorChanged compares it with originalColor to decide whether OK sends a color
     * update.
     */
    var color: TrafficLightColor = TrafficLightColor.NONE
    /**
     * Captured once at construction as the baseline for change detection on OK. Later edits to the
     * dialog never update it.
     */
    private val originalColor = box.getTrafficLightColor()
    /**
     * Baseline text that initDisplayText puts into the field and hasTextChanged compares against.
     */
    private val originalText = box.getDisplayText()

    /**
     * These view fields are assigned by the companion builders while createCustomView runs in
     * init, so they must not be read before that call.
     */
    lateinit var trafficLight: ImageView
    lateinit var redCircle: RadioButton
    lateinit var yellowCircle: RadioButton
    lateinit var greenCircle: RadioButton
    /**
     * Assigned in showDialog from the built dialog. The emergency, observation and approval
     * callbacks dismiss it after a successful request.
     */
    private lateinit var dialog: MaterialDialog
    lateinit var displayText: EditText



    /**
     * The builders live in the companion and take the dialog instance as a parameter, because they
     * run during init and write the instance's view fields and color.
     */
    companion object {

        /**
         * Creates the overall layout for the dialog.
         */
        private fun createCustomView(context: Context, longClickDialog: SecurityBoxLongClickDialog, box: SecurityBoxEntry, onChanged: (changed: SecurityBoxEntry) -> Unit): View {
            with(context) {
                return verticalLayout {
                    val pad = dip(24)
                    leftPadding = pad
                    rightPadding = pad
                    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)

                    // The call order sets the vertical order of the rows: light selector,
                    // emergency button, optional report and approve buttons, then the text field.
                    createLightSelectionRow(longClickDialog)

                    // Emergency button
                    createDisplayEmergencyButton(box, context, onChanged, longClickDialog)

                    // Report observation button
                    createReportObservation(box, context, onChanged, longClickDialog)

                    createApproveScaffold(box, context, onChanged, longClickDialog)

                    addDisplayTextField(longClickDialog)
                }
            }
        }


        /**
         * Adds a single-line text input with a character counter and stores the inner EditText in
         * displayText, which initDisplayText fills later.
         */
        private fun _LinearLayout.addDisplayTextField(longClickDialog: SecurityBoxLongClickDialog) {
            textInputLayout {
                topPadding = dip(16)
                isCounterEnabled = true

                longClickDialog.displayText = textInputEditText {
                    maxLines = 1
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
            }.lparams(matchParent, wrapContent)
        }


        /**
         * The label and border color come from the box's emergency state when the dialog is built.
         * A box in emergency gets a green resolve button, and any other box gets a red emergency
         * button.
         */
        private fun _LinearLayout.createDisplayEmergencyButton(box: SecurityBoxEntry, context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, longClickDialog: SecurityBoxLongClickDialog) {
            var button: View

            // Button for sending emergency state.
            if (box.isInEmergency())
                button = greenBorderButton(R.string.emergencyResolve) {}
            else
                button = redBorderButton(R.string.emergency) {}

            button.lparams(matchParent, wrapContent) { topMargin = dip(16) }

            // Unlike approval, this button sends on the first tap, with no confirmation step.
            button.setOnClickListener { _ ->
                sendState(context, onChanged, box, longClickDialog)
            }
        }


        /**
         * Chooses the request and toast text by the same isInEmergency check the button used, so
         * the request sent matches the label shown. If the call returns null, nothing follows:
         * there is no toast, and the dialog stays open.
         */
        private fun _LinearLayout.sendState(context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, box: SecurityBoxEntry, longClickDialog: SecurityBoxLongClickDialog) {
            var stateRes: Int
            asyn {
                var new: SecurityBoxEntry?

                // Async call send to send status
                if (box.isInEmergency()) {
                    stateRes = R.string.sentEmergencyResolve
                    new = triggerEmergencyResolveForBox(box.id)
                } else {
                    stateRes = R.string.sentEmergency
                    new = triggerEmergencyForBox(box.id)
                }

                // UI Thread for updating view
                if (new != null) context.runOnUiThread {
                    onChanged.invoke(new)
                    Toast.makeText(context, stateRes, Toast.LENGTH_SHORT).show()
                    longClickDialog.dialog.dismiss()
                }
            }
        }


        /**
         * The button is added only when can() grants adm_secbox_report. Otherwise the layout skips
         * straight to the approval row.
         */
        private fun _LinearLayout.createReportObservation(box: SecurityBoxEntry, context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, longClickDialog: SecurityBoxLongClickDialog) {
            // Only to be shown if user can report observations
            if (can(Permission.adm_secbox_report)) {
                colorBorderButtonLeft(R.drawable.comment_eye, R.string.reportObservation, R.color.accent) {
                    makeClickableWithRipple {
                        // Show the dialog to write report
                        showInputDialog(this.context, "", R.string.observationText) { input ->
                            sendObservation(context, onChanged, box, longClickDialog, input)
                        }
                    }
                }.lparams(matchParent, wrapContent) { topMargin = dip(16) }
            }
        }


        /**
         * Sends the typed observation text for this box. It follows the same pattern as sendState:
         * on a non-null result it calls the callback, shows a toast and dismisses, and on null it
         * does nothing.
         */
        private fun _LinearLayout.sendObservation(context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, box: SecurityBoxEntry, longClickDialog: SecurityBoxLongClickDialog, input: String) {
            asyn {
                // Async call to send the observation
                val newBox = sendReportObservation(box.id, input)

                // UI thread for updating view
                if (newBox != null) context.runOnUiThread {
                    onChanged.invoke(newBox)
                    Toast.makeText(context, R.string.reportObservationSuccess, Toast.LENGTH_SHORT).show()
                    longClickDialog.dialog.dismiss()
                }
            }
        }


        /**
         * The button is added only with the adm_secbox_approve permission, and it works as a
         * two-tap confirmation.
         */
        private fun _LinearLayout.createApproveScaffold(box: SecurityBoxEntry, context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, longClickDialog: SecurityBoxLongClickDialog) {
            // Only to be shown if user can approve scaffolds
            if (can(Permission.adm_secbox_approve)) {
                colorBorderButtonLeft(R.drawable.home_outline_check, R.string.securityBoxApproveScaffold, R.color.accent) {
                    setCompoundButtonTint(R.color.accent)
                    // When clicked at first, request confirmation. If clicked again, send approval!
                    setOnClickListener {
                        val button: Button = this
                        // The current label decides the step. On the first tap the label still
                        // equals securityBoxApproveScaffold, so the button is restyled red and
                        // relabelled tapToSend. On the second tap the label no longer matches, so
                        // sendApproval runs. The button is never reset, so any later tap also
                        // sends.
                        if (button.text == R.string.securityBoxApproveScaffold.s()) {
                            with(button) {
                                setBackgroundResource(R.drawable.red_border_pressed)
                                setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_outline_check, 0, 0, 0)
                                setCompoundButtonTint(R.color.red500)
                                setText(R.string.tapToSend)
                                setTextColor(button.context.getColorRes(R.color.red500))
                            }
                        } else {
                            sendApproval(context, onChanged, box, longClickDialog)
                        }
                    }
                }.lparams(matchParent, wrapContent) { topMargin = dip(16) }
            }
        }


        /**
         * Requests approval for this box, and on a non-null result it notifies the caller, shows a
         * toast and dismisses the dialog.
         */
        private fun _LinearLayout.sendApproval(context: Context, onChanged: (changed: SecurityBoxEntry) -> Unit, box: SecurityBoxEntry, longClickDialog: SecurityBoxLongClickDialog) {
            asyn {
                // Async call to request approval
                val newBox = sendApproveScaffold(box.id)

                // UI Thread to update view
                if (newBox != null) context.runOnUiThread {
                    onChanged.invoke(newBox)
                    Toast.makeText(context, R.string.successApproveScaffold, Toast.LENGTH_SHORT).show()
                    longClickDialog.dialog.dismiss()
                }
            }
        }


        /**
         * Builds a 56dp traffic light image next to a horizontal radio group with red, yellow and
         * green buttons. The group lets only one button stay checked.
         */
        private fun _LinearLayout.createLightSelectionRow(longClickDialog: SecurityBoxLongClickDialog) {
            linearLayout {
                longClickDialog.trafficLight = imageView {
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageResource(R.drawable.traffic_none)
                }.lparams(dip(56), dip(56))

                radioGroup {
                    orientation = LinearLayout.HORIZONTAL
                    leftPadding = dip(8)

                    longClickDialog.redCircle = tintedRadioButton(theme = R.style.radioButtonRed) {
                        onChecked {
                            // Only the newly checked button reacts. The button that gets unchecked
                            // does not touch color or the image, so color always reflects the last
                            // checked button.
                            if (it) {
                                longClickDialog.trafficLight.setImageResource(R.drawable.traffic_red)
                                longClickDialog.color = TrafficLightColor.RED
                            }
                        }
                    }

                    longClickDialog.yellowCircle = tintedRadioButton(theme = R.style.radioButtonYellow) {
                        onChecked {
                            if (it) {
                                longClickDialog.trafficLight.setImageResource(R.drawable.traffic_yellow)
                                longClickDialog.color = TrafficLightColor.YELLOW
                            }
                        }
                    }

                    longClickDialog.greenCircle = tintedRadioButton(theme = R.style.radioButtonGreen) {
                        onChecked {
                            if (it) {
                                longClickDialog.trafficLight.setImageResource(R.drawable.traffic_green)
                                longClickDialog.color = TrafficLightColor.GREEN
                            }
                        }
                    }

                }.lparams(matchParent, wrapContent) { gravity = Gravity.CENTER_VERTICAL }
            }.lparams(matchParent, wrapContent)
        }


        /**
         * The dialog is built before the init calls so the dialog field exists. Selection and text
         * are loaded before show() so the dialog opens with the box's current state.
         */
        private fun showDialog(builder: MaterialDialog.Builder, longClickDialog: SecurityBoxLongClickDialog) {
            longClickDialog.dialog = builder.build()
            longClickDialog.initTrafficLightSelection()
            longClickDialog.initDisplayText()
            longClickDialog.dialog.show()
        }

    }


    init {
        // building the view of the custom view
        val view = createCustomView(ctx, this, box, onChanged)

        // Building overall dialog
        val builder = with(MaterialDialog.Builder(ctx)) {
            title(box.name)

            positiveText(android.R.string.ok)
            negativeText(android.R.string.cancel)

            // Passing false means MaterialDialogs does not wrap the custom view in its own
            // ScrollView.
            customView(view, false)

            // On OK, the dialog sends only the fields that changed; the action buttons above
            // handle their requests separately.
            onPositive_ {
                // Retrieve changes and send them to server
                this@SecurityBoxLongClickDialog.asyn {
                    // Both flags are read before any request is made, so they reflect the dialog
                    // state at the moment OK was pressed.
                    val colorChanged = hasColorChanged()
                    val textChanged = hasTextChanged()

                    // Async call to server
                    var new: SecurityBoxEntry? = null
                    // Each request is skipped when its field is unchanged, and that skipped result
                    // stays null.
                    val colorNew = if (colorChanged) changeLightForBox(box.id, color) else null
                    val textNew = if (textChanged) changeTextForBox(box.id, displayText.text()) else null
                    // The text result wins because it is requested after the color. For example,
                    // if both changed and both calls return entries A and B, new is B. If the text
                    // call fails, new falls back to A.
                    new = textNew ?: colorNew
                    // failed is true if any attempted request returned null. In that case
                    // onChanged still gets the partial result, but the success toast is
                    // suppressed.
                    val failed = (colorChanged && colorNew == null) || (textChanged && textNew == null)

                    // UI thread for updating view
                    if (new != null) ctx.runOnUiThread {
                        onChanged.invoke(new)
                        if (!failed) Toast.makeText(ctx, R.string.boxEditSuccess, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        showDialog(builder, this)
    }


    /**
     * Sets the radio button for the current color.
     */
    private fun initTrafficLightSelection() {
        // NONE leaves every radio button unchecked and shows only the empty traffic light image.
        when (originalColor) {
            TrafficLightColor.RED -> {
                redCircle.isChecked = true
                trafficLight.setImageResource(R.drawable.traffic_red)
            }
            TrafficLightColor.YELLOW -> {
                yellowCircle.isChecked = true
                trafficLight.setImageResource(R.drawable.traffic_yellow)
            }
            TrafficLightColor.GREEN -> {
                greenCircle.isChecked = true
                trafficLight.setImageResource(R.drawable.traffic_green)
            }
            TrafficLightColor.NONE -> {
                trafficLight.setImageResource(R.drawable.traffic_none)
            }
        }
    }


    /**
     * Initializes the display text.
     */
    private fun initDisplayText() {
        // setSelectAllOnFocus lets the user replace the existing text by typing straight away.
        displayText.setHint(R.string.displayText)
        displayText.setText(originalText)
        displayText.setSelectAllOnFocus(true)
    }


    private fun hasColorChanged() = color != originalColor
    /**
     * Blank text never counts as a change. For example, if the original is "Gate 3" and the field
     * holds only spaces, this returns false, so clearing the field sends nothing.
     */
    private fun hasTextChanged() = displayText.text() != originalText && displayText.text().isNotBlank()
}
