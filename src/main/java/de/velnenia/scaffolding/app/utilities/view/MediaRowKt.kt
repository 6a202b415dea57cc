/*
 * Builds a 48dp media toolbar into this LinearLayout with the Anko DSL, and wires up the
 * measurement dialogs it opens. The toolbar has up to three equally weighted tappable cells:
 * camera, ruler and documentation, each shown only when its permission and context checks pass.
 * createMediaRow returns a MediaRow holding the icon views and an optional document-count badge,
 * and any of these stays null when its cell was not built. Tapping the ruler opens a picker of
 * available MeasurementOption values. The picker leads to an image-source dialog, a colour
 * measurement through MeasureLib, or an AR scene started after items are downloaded from
 * DOSRepository, each tagged with a RequestCodes value.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.scaffolds.DOSRepository
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.app.ui.workingorderdetail.MediaRow
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.MeasureLib
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.extensions.bold
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onNeutral_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.requestPermissions
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchSelectFromExistingIntent
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.showMediaBottomSheet
import dev.elrevel.armeasurelib.ARSceneActivity
import app.ar.measure.ArInput
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource

fun LinearLayout.createMediaRow(
        act: FragmentActivity,
        keys: RelKeys,
        fragment: Fragment): MediaRow {
    // Null when the host fragment is not a PunchClockFragment; then the documentation cell still
    // appears but its click does nothing and no badge is built.
    val punchClockFragment = fragment as? PunchClockFragment
    // These are captured by the DSL blocks and assigned only when their cell is built, so the
    // returned MediaRow carries null for every skipped cell.
    var camera: ImageView? = null
    var ruler: ImageView? = null
    var documentation: ImageView? = null
    var numberIndicator: AppCompatTextView? = null
    linearLayout {
        lparams {
            width = matchParent
            height = dip(48)
        }
        backgroundResource = R.color.time_control_media_row
        gravity = Gravity.CENTER
        // The ruler cell sits inside this check, so measuring also requires the media_add
        // permission.
        if (Permission.media_add.can()) {
            linearLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                gravity = Gravity.CENTER
                // Null unless the PunchClockFragment is also a DetailFragment; it is passed to
                // showMediaBottomSheet either way.
                val detailFragment = punchClockFragment as? DetailFragment
                setOnClickListener {
                    act.showMediaBottomSheet(detailFragment)
                }
                camera = imageView(R.drawable.camera).lparams(
                        width = dip(26),
                        height = dip(26)
                )
            }.lparams(
                    width = WRAP_CONTENT,
                    height = matchParent
            ) {
                weight = 1f // To equally space the three views
            }

            // The cell is created only if at least one option is available when the row is built,
            // so the picker is not reached with an empty list from a fresh row.
            if (MeasurementOption.values().any { it.isAvailable() }) {
                linearLayout {
                    backgroundResource = R.drawable.ripple
                    isClickable = true
                    isFocusable = true
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        act.showMeasurementPicker(keys)
                    }
                    ruler = imageView(R.drawable.ruler).lparams(
                            width = dip(26),
                            height = dip(26)
                    )
                }.lparams(
                        width = WRAP_CONTENT,
                        height = matchParent
                ) {
                    weight = 1f // To equally space the three views
                }
            }
        }
        // Documentation needs both the permission and keys that refer to a working order or a
        // project; otherwise no third cell and no badge exist.
        if (Permission.documentation_view_edit.can() && (keys.isWorkingOrder || keys.isProject)) {
            linearLayout {
                backgroundResource = R.drawable.ripple
                isClickable = true
                isFocusable = true
                gravity = Gravity.CENTER
                setOnClickListener {
                    if (punchClockFragment != null) {
                        // A null bookable makes the tap a no-op.
                        punchClockFragment.bookable?.let { bookable ->
                            val relatedWorkingOrders = when (bookable) {
                                is WoBookable -> bookable.wo?.associatedWorkingOrders
                                else -> null
                            }
                            // Related working orders are filled in only for a WoBookable; for any
                            // other bookable, including a ProjectBookable, null is passed.
                            val params = DocumentListFragment.Companion.Params.ForProjectWoDetail(keys, relatedWorkingOrders, bookable.projectName())
                            // Document notifications are marked as seen only for project keys, and
                            // this happens before the documentation list is started.
                            if (keys.isProject) punchClockFragment.vm.markTypeAsSeen(NotificationBubbleType.DOCUMENT)
                            act.startAs(ActivityState.ViewDocumentationListState(params))
                        }
                    }
                }
                frameLayout {

                    documentation = imageView(R.drawable.file_document) {}.lparams(
                            width = dip(26),
                            height = dip(26)
                    ) {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    // The badge exists only for a ProjectBookable. For example, documentsCount 3
                    // builds it, while 0 or a null project leaves numberIndicator null.
                    val project = (punchClockFragment?.bookable as? ProjectBookable)?.project
                    if ((project?.documentsCount ?: 0) > 0) {
                        val numberText = project?.notificationsCountTextFor(NotificationBubbleType.DOCUMENT)
                        numberIndicator = caption {
                            lparams {
                                width = dip(16)
                                height = dip(16)
                                gravity = Gravity.CENTER_VERTICAL
                                // The start and bottom margins shift the 16dp circle up and to the
                                // right over the 26dp icon inside the 48dp frame.
                                marginStart = dip(12)
                                bottomMargin = dip(10)
                            }
                            bold()
                            textSize = 11f
                            text = numberText
                            textColorResource = R.color.white
                            gravity = Gravity.CENTER
                            // The circle drawable is tinted red to serve as a notification bubble.
                            backgroundDrawable = context.getDrawableRes(R.drawable.ic_filled_circle)!!.apply { DrawableCompat.setTint(this, Color.RED) }
                            // The badge starts hidden, so showing it is left to whoever holds the
                            // returned MediaRow.
                            hide()
                        }
                    }
                }.lparams(
                        width = dip(48),
                        height = dip(48)
                )
            }.lparams(
                    width = WRAP_CONTENT,
                    height = matchParent
            ) {
                weight = 1f // To equally space the three views
            }
        }
    }
    return MediaRow(camera, ruler, documentation, numberIndicator)
}

private fun FragmentActivity.showMeasurementPicker(keys: RelKeys) {
    // The list is filtered again at click time, and the callback index i is read from this same
    // list, so each title and its option stay aligned.
    val availableOptions = MeasurementOption.values().filter { it.isAvailable() }
    val titles = availableOptions.map { it.titleRes.getAppString() }
    MaterialDialog.Builder(this)
            .title(R.string.mlib_addMeasurement)
            .items(titles)
            .itemsCallback { _, _, i, _ ->
                val option = availableOptions[i]
                // Options other than these three do nothing when picked.
                when (option) {
                    MeasurementOption.IMAGE -> showImageSourceDialog(keys)
                    MeasurementOption.COLOR -> startColorMeasurement(keys)
                    MeasurementOption.AR -> startArMeasurement(keys)
                    else -> {}
                }
            }
            .negativeText(R.string.cancel)
            .show()
}

private fun FragmentActivity.startColorMeasurement(keys: RelKeys) {
    // The measurement starts only from the callback of requestPermissions, after camera and
    // storage access is requested. The -1 is passed to MeasureLib as it stands.
    requestPermissions(R.string.pleaseEnableCameraPermission, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
        MeasureLib.startWith(-1, RequestCodes.TakeMeasurement, this, keys)
    }
}

private fun FragmentActivity.showImageSourceDialog(keys: RelKeys) {
    // The negative, neutral and positive buttons are three source choices rather than yes/no
    // answers: camera, existing pictures and gallery.
    MaterialDialog.Builder(this).title(R.string.chooseFromListView)
            .content(R.string.annotateContent)
            .onNegative_(R.string.fromCamera) {
                // The camera and gallery paths report back through their own RequestCodes, while
                // the existing-pictures path gets the keys directly.
                dispatchTakePictureIntent(RequestCodes.TakePictureMeasurements)
            }
            .onNeutral_(R.string.fromExistingPictures) {
                dispatchSelectFromExistingIntent(keys)
            }
            .onPositive_(R.string.fromGallery) {
                dispatchSelectPictureIntent(RequestCodes.SelectPictureMeasurements)
            }
            .show()
}

private fun Activity.startArMeasurement(keys: RelKeys) {
    // The download runs in a coroutine so it does not block the click handler, and the AR activity
    // starts only after all items are fetched and mapped.
    GlobalScope.launch {
        val images = DOSRepository.downloadItemForARLib().map {
            ArInput(it.id, it.description)
        }
        // The items become ArInput values of id and description, and relKey1 travels in the extras
        // bundle under "ktr".
        ARSceneActivity.start(this@startArMeasurement, images, RequestCodes.TakeARMeasurement, bundleOf("ktr" to keys.relKey1))
    }
}
