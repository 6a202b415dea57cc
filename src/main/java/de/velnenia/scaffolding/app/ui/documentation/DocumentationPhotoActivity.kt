/*
 * Lets the user collect photos for a documentation entry, either from the gallery or from files
 * already linked to a working order or project, and returns them to the calling screen. onCreate
 * installs a NoDescriptionMemoryPhotoFragment, and every later step reads and changes the picture
 * list held in `fr`. The done menu item moves newly created files into stable storage and returns
 * them as PhotoEntryMinified extras together with the row id. The picture list and preloadedPhotos
 * survive recreation through the saved-state bundle. Back navigation compares the two lists to
 * decide whether to ask before discarding changes.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photos.PlainPhotoActivity
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.PhotoEntryMinified
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SelectMediaData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.moveToFilesDir
import de.velnenia.scaffolding.app.utilities.view.Dialog
import org.koin.android.ext.android.inject

class DocumentationPhotoActivity : PlainPhotoActivity() {
    private val filesRepository: FilesRepository by inject()
    /**
     * Read lazily, so a missing extra throws IllegalArgumentException only when the user first
     * chooses existing pictures, not when the activity starts.
     */
    private val relKeys by lazy {
        intent.getParcelableExtra<RelKeys>(EXTRA_PHOTO_REL_KEYS)
                ?: throw IllegalArgumentException("RelKeys must not be null")
    }
    lateinit var fr: NoDescriptionMemoryPhotoFragment
    /**
     * Taken from the launching intent in onCreate and returned unchanged in the result under
     * EXTRA_PHOTO_ROW_ID.
     */
    var rowId: Long = 0
    var preloadedPhotos: List<PhotoEntryMinified> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_documentation_photo)

        // A new fragment replaces the container's content on every onCreate.
        // onRestoreInstanceState runs after onCreate, so `fr` is already initialised when restored
        // pictures are added to it.
        fr = createFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fr)
                .commit()

        rowId = intent.getLong(EXTRA_PHOTO_ROW_ID)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.documentationPhotoActivityToolbarTitle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.documentation_photo_select, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.done -> {
                // An empty list shows a toast and keeps the activity open. The item is reported as
                // handled either way.
                if (fr.pictures.isEmpty()) {
                    Toast.makeText(this, R.string.documentationPhotoActivityDoneToast, Toast.LENGTH_SHORT).show()
                } else {
                    // Entries with an unmodifiedFid already point at stored files and pass through
                    // as they are. Any other entry is moved by moveToFilesDir and its path is
                    // updated first. An entry whose move returns null is dropped, so the result
                    // can hold fewer photos than fr.pictures.
                    val minified = fr.pictures
                            .mapNotNull {
                                if (it.unmodifiedFid != null) {
                                    // directly return existing files
                                    it.toPhotoEntryMinified()
                                } else {
                                    // move generated files
                                    val stablePath = it.path.moveToFilesDir()
                                    if (stablePath != null) {
                                        it.setPath(stablePath)
                                        it.toPhotoEntryMinified()
                                    } else {
                                        null
                                    }
                                }
                            }
                            .toList()
                    val result = Intent()
                            .putParcelableArrayListExtra(EXTRA_PHOTOS, ArrayList(minified))
                            .putExtra(EXTRA_PHOTO_ROW_ID, rowId)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The keys must match those written in onSaveInstanceState. A missing list leaves the
        // current state untouched.
        val restoredPictures = savedInstanceState.getParcelableArrayList<PhotoEntry>("pictures")?.toList()
        val restoredPreloaded = savedInstanceState.getParcelableArrayList<PhotoEntryMinified>("preloaded")?.toList()
        restoredPictures?.also {
            fr.addImagesToAdapter(it)
        }
        restoredPreloaded?.also {
            preloadedPhotos = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("pictures", ArrayList<Parcelable>(fr.pictures))
        outState.putParcelableArrayList("preloaded", ArrayList<Parcelable>(preloadedPhotos))
    }

    override fun onBackPressed() {
        when {
            preloadedPhotos.isNotEmpty() -> {
                // List equality is order-sensitive. For example, preloaded [a, b] against pictures
                // [b, a] counts as changed and shows the exit dialog.
                val stateEquals = fr.pictures.map { it.path } == preloadedPhotos.map { it.uri }
                if (stateEquals) {
                    finish()
                } else {
                    showExitDialog()
                }
            }
            // With nothing preloaded, any picture at all counts as unsaved work.
            fr.pictures.isNotEmpty() -> showExitDialog()
            else -> finish()
        }
    }

    private fun createFragment(): NoDescriptionMemoryPhotoFragment {
        return NoDescriptionMemoryPhotoFragment().apply {
            initializePhotoView(this)
        }
    }

    private fun showExitDialog() {
        MDialog.create(this) {
            contentRes { R.string.documentationPhotoActivityExitDialogContent }
            onPositive(textRes = R.string.documentationPhotoActivityExitDialogPositive) {
                finish()
            }
            onNegative(textRes = R.string.documentationPhotoActivityExitDialogNegative)
        }
    }

    /**
     * Gallery launches the picture-selection intent. Otherwise the ids of the media linked to
     * relKeys feed a fullscreen selection dialog, whose result goes to onExistingPhotoSelection.
     */
    private suspend fun showSelectImageSourceDialog(isFromGallery: Boolean) {
        if (isFromGallery) {
            dispatchSelectPictureIntent(2, true)
        } else {
            val linkedWoKeys = getMediaForKeys(relKeys)
            val ids = linkedWoKeys.map { it.id }
            launchFullscreenDialog(DialogState.SelectImages(ids), ::onExistingPhotoSelection)
        }
    }

    private fun onExistingPhotoSelection(data: FullscreenDialogData) {
        // Results of any other dialog data type are ignored. Media that fromMinifiedPhoto cannot
        // convert (null) are skipped.
        val media = (data as? SelectMediaData)?.mediaList ?: return
        val entries = media.map { PhotoEntry.fromMinifiedPhoto(PhotoEntryMinified(it)) }
                .filterNotNull()
        fr.addImagesToAdapter(entries)
    }

    /**
     * A null list from the repository becomes empty, and null elements are filtered out.
     */
    private suspend fun getMediaForKeys(relKeys: RelKeys): List<WorkingOrderFileEntry> {
        return when(relKeys.relType) {
            RelType.WorkingOrder -> {
                // merge photos including parent project
                val fromWo = filesRepository.getForRelKeys(relKeys).orEmpty().filterNotNull()
                // The parent project's keys are built from relKey1. The order's files come first,
                // followed by the project's, and duplicates are not removed.
                val parentRelKeys = RelKeys.forProject(relKeys.relKey1)
                val fromProject = filesRepository.getForRelKeys(parentRelKeys).orEmpty().filterNotNull()
                fromWo + fromProject
            }
            RelType.Project -> filesRepository.getForRelKeys(relKeys).orEmpty().filterNotNull()
            else -> emptyList()
        }
    }

    /**
     * The isFromGallery argument is not used; the user picks the source in the dialog instead. The
     * selection starts at 0 (gallery) and is updated by the single-choice callback. Because
     * showSelectImageSourceDialog is suspending, OK launches it in a new coroutine that runs only
     * while the activity is started.
     */
    override fun selectMultiplePhotos(isFromGallery: Boolean) {
        lifecycleScope.launchWhenStarted {
            val items = listOf(R.string.fromGallery.s(), R.string.fromExistingPictures.s())
            var selection = 0
            Dialog.show(this@DocumentationPhotoActivity) {
                titleRes = R.string.documentationPhotoGalleryOptionDialogTitle
                choiceStyle = Dialog.ChoiceStyle.SingleChoice(items, selection) { _, i -> selection = i }
                positiveAction = Dialog.ButtonAction.ok {
                    it.dismiss()
                    lifecycleScope.launchWhenStarted {
                        showSelectImageSourceDialog(selection == 0)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These extra keys are shared with callers: the first two are read back from the result
         * intent, and the last must be supplied when launching.
         */
        const val EXTRA_PHOTOS = "ExtraPhotos"
        const val EXTRA_PHOTO_ROW_ID = "ExtraPhotoRowId"
        const val EXTRA_PHOTO_REL_KEYS = "ExtraRelKeys"
    }

}
