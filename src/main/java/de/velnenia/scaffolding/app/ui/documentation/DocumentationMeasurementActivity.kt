/*
 * Lets the user build a list of graphical measurements for one documentation row and hands that
 * list back to the caller. Each measurement pairs a raw photo and an annotated photo with a shapes
 * JSON string. onCreate reads the row id and RelKeys from the intent. It then builds a
 * NoDescriptionMeasurementFragment from the incoming measurements and keeps a copy of them in
 * originalMeasurements. Results of the crop, take and select measurement requests become new
 * entries in the fragment's list. Done returns that list with the row id, and Back compares it
 * with the copy to decide whether to ask before leaving.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.os.bundleOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.GraphicalMeasurement
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.handleMeasurementResult
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.moveToFilesDir
import de.velnenia.scaffolding.app.utilities.extensions.update
import logging.Log2
import kotlin.properties.Delegates

@Suppress("NON_EXHAUSTIVE_WHEN")
class DocumentationMeasurementActivity: PlainPhotoActivity() {

    companion object {
        const val EXTRA_MEASUREMENTS = "MEASUREMENTS"
        const val EXTRA_MATRIX_ID = "MATRIX_ID"
        const val EXTRA_IS_MATRIX_PENDING = "IS_MATRIX_PENDING"
        const val EXTRA_ROW_ID = "ROW_ID"
        const val EXTRA_REL_KEYS = "REL_KEYS"
    }

    /**
     * Set in onCreate; menu, result and back handling all read it, so none of them may run before
     * onCreate.
     */
    lateinit var fr: NoDescriptionMeasurementFragment
    private var menu: Menu? = null
    /**
     * Copy of the measurements passed in. onBackPressed compares the fragment's list against it to
     * detect unsaved changes.
     */
    private val originalMeasurements = mutableListOf<GraphicalMeasurement>()
    /**
     * Reading before onCreate or onRestoreInstanceState sets it throws IllegalStateException. It
     * is sent back in the result so the caller knows which row the list belongs to.
     */
    var rowId  by Delegates.notNull<Long>()
        private set
    /**
     * Put into the fragment arguments, passed to handleMeasurementResult and kept across instance
     * state.
     */
    private var keys by Delegates.notNull<RelKeys>()

    /**
     * Uses keys, so keys must be set before this runs, as onCreate does. The measurements extra is
     * read twice: a missing extra gives an empty copy but a null value in the fragment arguments.
     */
    private fun createFragment(intent: Intent) : NoDescriptionMeasurementFragment {
        val fragment = NoDescriptionMeasurementFragment()
        originalMeasurements.update(intent.getParcelableArrayListExtra<GraphicalMeasurement>(
            EXTRA_MEASUREMENTS
        )?.toList().orEmpty()
        )
        fragment.arguments = bundleOf(
            EXTRA_MEASUREMENTS to intent.getParcelableArrayListExtra<GraphicalMeasurement>(
                EXTRA_MEASUREMENTS),
            EXTRA_REL_KEYS to keys
        )
        initializePhotoView(fragment)


        return fragment
    }

    //Move newly created photos (without fid) into the files dir
    private fun collectMeasurements() : List<GraphicalMeasurement> = fr.measurements.map { measurement ->
        if (measurement.raw.fid == null) {
            // Only raw.fid decides; when it is null, both the raw and the annotated uri are moved,
            // and a null uri stays null.
            measurement.copy(
                raw = measurement.raw.copy(
                    uri = measurement.raw.uri?.moveToFilesDir()
                ),
                annotated = measurement.annotated.copy(
                    uri = measurement.annotated.uri?.moveToFilesDir()
                )
            )
        } else {
            measurement
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log2.logger.log("Received: $requestCode - $resultCode - $data")
        // Only the four measurement request codes are handled here; any other code goes to the
        // superclass.
        when (requestCode) {
            // measurement request codes
            RequestCodes.CropImage, RequestCodes.TakeMeasurement, RequestCodes.TakePictureMeasurements, RequestCodes.SelectPictureMeasurements -> {
                handleMeasurementResult(requestCode, resultCode, data, keys) {
                    // Both photo entries start with an empty description. If annotatedUri is null,
                    // the measurement is still added but no image is shown.
                    val original =
                        PhotoEntryMinified(
                            uri = it.originalUri,
                            description = ""
                        )
                    val annotated = PhotoEntryMinified(
                        uri = it.annotatedUri,
                        description = ""
                    )
                    val measurement = GraphicalMeasurement(
                        raw = original,
                        annotated = annotated,
                        shapes = it.jsonString
                    )
                    // Adding an entry makes the list differ from originalMeasurements, so Back
                    // will then ask before leaving.
                    fr.measurements.add(measurement)
                    annotated.uri?.let { uri -> fr.addImage(uri) }
                }
            }
        else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // This is list equality, element by element in order, so reordering the same entries also
        // counts as a change.
        if(originalMeasurements != fr.measurements) {
            showExitDialog()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_documentation_photo)
        rowId = intent.getLong(EXTRA_ROW_ID)
        // Throws IllegalArgumentException when the extra is missing; it must come before
        // createFragment, which reads keys.
        keys = requireNotNull(intent.getParcelableExtra(EXTRA_REL_KEYS))

        fr = createFragment(intent)

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fr)
            .commit()
        with(supportActionBar) {
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setTitle(R.string.createMeasurementTitle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.documentation_photo_select, menu)
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.done -> {
                // The check is on fr.pictures, not on measurements. With no pictures, a toast is
                // shown and the activity stays open; both branches report the item as handled.
                if(fr.pictures.isEmpty()){
                    Toast.makeText(this, R.string.documentationPhotoActivityDoneToast, Toast.LENGTH_SHORT).show()
                }else {
                    // Moves new photos into the files dir before the list goes into the result.
                    val collectedMeasurements = collectMeasurements()
                    setResult(Activity.RESULT_OK, intentOf {
                        putParcelableArrayListExtra(EXTRA_MEASUREMENTS, ArrayList(collectedMeasurements))
                        putExtra(EXTRA_ROW_ID, rowId)
                    })
                    finish()
                }
                true
            }
            android.R.id.home -> {
                // Up behaves like Back, so the unsaved-change dialog applies here too.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val measurements =
            savedInstanceState.getParcelableArrayList<GraphicalMeasurement>(EXTRA_MEASUREMENTS)
        rowId = savedInstanceState.getLong(EXTRA_ROW_ID)
        // The saved measurements are appended to whatever fr.measurements already holds.
        keys = requireNotNull(savedInstanceState.getParcelable(EXTRA_REL_KEYS))
        measurements?.let {
            fr.measurements.addAll(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys as the intent extras, so onRestoreInstanceState reads them back under
        // those names.
        outState.putParcelableArrayList(EXTRA_MEASUREMENTS, ArrayList(fr.measurements))
        outState.putLong(EXTRA_ROW_ID, rowId)
        outState.putParcelable(EXTRA_REL_KEYS, keys)
    }

    private fun showExitDialog(){
        MDialog.create(this){
            contentRes { R.string.documentationPhotoActivityExitDialogContent }
            // Finishing here sets no result, so the changes are dropped; the negative button gets
            // no action.
            onPositive(null, R.string.documentationPhotoActivityExitDialogPositive) {
                this@DocumentationMeasurementActivity.finish()
            }
            onNegative(null, R.string.documentationPhotoActivityExitDialogNegative)
        }
    }
}
