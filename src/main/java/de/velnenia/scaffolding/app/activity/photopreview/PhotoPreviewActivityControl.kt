/*
 * Drives a full-screen photo pager for the media of a project, working order, scaffold, quotation
 * request or other keyed entity, written as extension functions on PhotoPreviewActivity so they
 * read and write its binding, photos list, relKeys and other shared fields. Photos come from the
 * local file repository and, when syncAllPhotos is set, from a network download first; setupViews
 * then binds them to PhotoPreviewViewPagerAdapter, and updateToolbar, the menu-item updaters and
 * updateActionMode refresh the screen for a given page. Per-photo actions such as liking,
 * commenting, sharing, annotating, editing the description, changing group permissions and
 * rotating each start from the currently selected pager position, and most run as lifecycleScope
 * coroutines or Anko background tasks that post their results back to the UI thread. Downloads for
 * sharing and annotation go through Fuel and store their request in downloadImageRequest so the
 * cancellable progress dialogs can abort them.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.filterWorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.CommentSync
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.downloadImagePath
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.network.postModifiedPhotoDescription
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.PermissionGroupShareDialog
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.photopreview.PhotoPreviewViewPagerAdapter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.getFileDownloadDirectoryForSharing
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toDateWithInfo
import de.velnenia.scaffolding.app.utilities.extensions.MeasurementData
import de.velnenia.scaffolding.app.utilities.extensions.PhotoUploadSource
import de.velnenia.scaffolding.app.utilities.extensions.UnsupportedRelKeys
import de.velnenia.scaffolding.app.utilities.extensions.appendLineIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.clickableSpan
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.displayFileUploadDialog
import de.velnenia.scaffolding.app.utilities.extensions.getBoolean
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.handleMeasurementResult
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.localisedToLowerCase
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.scaffoldUnManaged
import de.velnenia.scaffolding.app.utilities.extensions.setTint
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.extensions.startGeoIntent
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.extensions.toggleState
import de.velnenia.scaffolding.app.utilities.view.createCancellableProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.workers.WorkingOrderFileRotationWorker
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.io.File

// Class extensions
fun PhotoPreviewActivity.adjustToScreenOrientation(isLandscape: Boolean) {
    // Landscape gives the image the whole screen: the action bar, the metadata block and every
    // non-null comment view in the adapter's commentViewMap are hidden, and portrait shows them
    // all again. When this runs before an adapter is attached, only the action bar and the
    // metadata block change.
    val adapter = binding.viewPager.adapter
    if (isLandscape) {
        supportActionBar!!.hide()
        binding.metaDataLayout.hide()
        if (adapter != null) {
            val pagerAdapter = adapter as PhotoPreviewViewPagerAdapter
            if (pagerAdapter.commentViewMap != null) {
                for ((_, commentViews) in pagerAdapter.commentViewMap!!) {
                    commentViews?.hide()
                }
            }
        }
    } else {
        supportActionBar!!.show()
        binding.metaDataLayout.show()
        if (adapter != null) {
            val pagerAdapter = adapter as PhotoPreviewViewPagerAdapter
            if (pagerAdapter.commentViewMap != null) {
                for ((_, commentViews) in pagerAdapter.commentViewMap!!) {
                    commentViews?.show()
                }
            }
        }
    }
}

fun PhotoPreviewActivity.setInitialToScreenOrientation() {
    // Applies the orientation the activity has right now, while onScreenRotated applies the one
    // delivered with a configuration change.
    adjustToScreenOrientation(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
}

/**
 * A saved fid is used only when it is 0 or more, so -1 acts as "none"; otherwise the intent's fid
 * is read, also defaulting to -1. For example a bundle holding -1 and an intent holding 42 yields
 * 42, and with neither the result is -1, which makes isDisplayedFile match by URI once it is
 * stored in displayedFid.
 */
fun PhotoPreviewActivity.extractFileId(savedInstanceState: Bundle?): Int =
    savedInstanceState?.getInt("savedInstanceFid", -1)?.takeIf { it > -1 }
        ?: intent.getIntExtra("fid", -1)

/**
 * The restored URI takes precedence over the one in the launching intent; when neither exists the
 * result is null.
 */
fun PhotoPreviewActivity.extractFileUri(savedInstanceState: Bundle?): Uri? =
    savedInstanceState?.getParcelable<Uri>("savedInstanceUri")
        ?: intent.getParcelableExtra("uri")

fun Context.startPhotoPreviewForKeys(
    keys: RelKeys,
    fid: Int? = null,
    uri: Uri? = null,
    showCommentSection: Boolean = false,
    syncAllPhotos: Boolean = false,
    shouldStartAnnotation: Boolean = false,
    commentId: Long? = null
) {
    // The fid, uri, showCommentSection and shouldStartAnnotation extras are read back under these
    // exact names by extractFileId, extractFileUri and setupViews, so renaming a key here breaks
    // those lookups.
    startActivity<PhotoPreviewActivity>(
        "keys" to keys,
        "uri" to uri,
        "fid" to fid,
        "showCommentSection" to showCommentSection,
        "syncAllPhotos" to syncAllPhotos,
        "shouldStartAnnotation" to shouldStartAnnotation,
        "commentId" to commentId
    )
}

fun Activity.startPhotoPreviewForResult(
    keys: RelKeys,
    fid: Int,
    filter: FilterableGalleryUi.FilterParcelable? = null
) {
    // Started for a result under RequestCodes.PhotoPreview; setResultAndFinish hands back the ids
    // of deleted photos under "deletedPhotos" when any were removed.
    startActivityForResult<PhotoPreviewActivity>(
        RequestCodes.PhotoPreview,
        "keys" to keys,
        "fid" to fid,
        "filter" to filter
    )
}

@MainThread
suspend fun PhotoPreviewActivity.setupViews() {
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // Position of the photo the activity was opened for, matched by fid or by URI; indexOfFirst
    // yields -1 when no photo matches.
    val startIndex = photos.indexOfFirst { it isDisplayedFile this }
    binding.viewPager.apply {
        registerOnPageChangeCallback(selectionHandler)
        // Items are set before the adapter is attached and before setCurrentItem, so the start
        // index refers to a populated list; passing false jumps there without a scroll animation.
        pagerAdapter.setItems(photos)

        adapter = pagerAdapter
        setCurrentItem(startIndex, false)
        // Keeps 4 pages on each side of the current one alive when media should be downloaded in
        // advance, otherwise only the direct neighbours.
        offscreenPageLimit = if (Prefs.downloadMediaInAdvance) 4 else 1
    }

    // The flag is cleared inside syncAllPhotos before it calls setupViews again, which keeps this
    // from starting another sync.
    if (syncAllPhotos)
        syncAllPhotos()
    updateToolbar(startIndex)
    setupDetailsOverlay()
    setupNoImagesMessage()

    // Either menu item may be null when the options menu has not been created yet; its update is
    // skipped in that case.
    likeImage?.let { initThumbsUpMenuItem(startIndex) }
    annotateImage?.let { updateAnnotateMenuItem() }

    // Deferred by 400 ms; openCommentSectionFor does nothing if the comment views for that
    // position are not in commentViewMap yet.
    if (intent.getBoolean("showCommentSection")) {
        onUiThreadDelayed(400) {
            openCommentSectionFor(startIndex)
        }
    }

    if (intent.getBoolean("shouldStartAnnotation")) {
        onUiThreadDelayed(400) {
            annotateImageFor(startIndex)
        }
    }
}

/**
 * Unsynced files get no annotate item; otherwise the title switches between editing existing
 * annotations and adding new ones, each passed the check for its own measurement permission.
 */
fun PhotoPreviewActivity.updateAnnotateMenuItem() {
    if (isDisplayFileUnsynced) {
        annotateImage?.hide()
        return
    }
    val currentItem = photos.getOrNull(binding.viewPager.currentItem)
    when {
        currentItem == null -> {
            annotateImage?.hide()
        }
        currentItem.isAnnotated -> {
            annotateImage?.setTitle(R.string.editImageAnnotations)
            annotateImage?.show(can(Permission.media_measurement_edit))
        }
        else -> {
            annotateImage?.setTitle(R.string.annotateImage)
            annotateImage?.show(can(Permission.media_measurement_add))
        }
    }
}

/**
 * The URI is compared only when no file id was given (displayedFid is -1); otherwise database ids
 * decide.
 */
private infix fun WorkingOrderFileEntry.isDisplayedFile(activity: PhotoPreviewActivity) =
    if (activity.displayedFid == -1) {
        filePath.toUri() == activity.displayedUri
    } else {
        id == activity.displayedFid
    }

@MainThread
fun PhotoPreviewActivity.syncAllPhotos() {
    // The progress bar stays visible until both the download and the database query have finished.
    binding.progressBarPhotoPreviewSync.show()

    lifecycleScope.launchWhenCreated {
        // null when downloadAndPersistMediaFor returned null or the key type has no download path;
        // a download that finds zero images gives an empty list instead.
        val freshlyDownloadedImages = fetchAllImages()
        val entitiesFromDatabase = fetchMedia()
        // Freshly downloaded entries come first, then the database ones; distinct drops entries
        // equal to an earlier one before sorting.
        val entitiesToDisplay = (freshlyDownloadedImages ?: listOf())
            .plus(entitiesFromDatabase)
            .distinct()

        // Cleared before setupViews runs again below, otherwise setupViews would launch another
        // sync.
        syncAllPhotos = false
        if (entitiesToDisplay.isEmpty()) {
            showNoImages
            // The network error toast appears only when there is also nothing to show; when
            // database images exist a failed download shows no toast.
            if (freshlyDownloadedImages == null) {
                Toast.makeText(this@syncAllPhotos, R.string.networkError, Toast.LENGTH_SHORT).show()
            }
        } else {
            showImageGroup
            photos = entitiesToDisplay.sorted()
            setupViews()
        }

        binding.progressBarPhotoPreviewSync.hide()
    }
}

/**
 * Project keys keep every downloaded image, working-order keys also drop downloaded media whose
 * keys differ from the order's, and any other key type yields null.
 */
private suspend fun PhotoPreviewActivity.fetchAllImages(): List<WorkingOrderFileEntry>? {
    return when (val k = relKeys) {
        is RelKeys.Project -> downloadAndPersistMediaFor(relKeys)?.filter { it.isImage }
        is RelKeys.WorkingOrder -> {
            val media = downloadAndPersistMediaFor(k)
            media?.filter { it.relKeys == k && it.isImage }
        }
        else -> null
    }
}

/**
 * Getter with side effects: reading this property hides the empty-state message and shows the
 * image group, and showNoImages does the reverse in the same way.
 */
private val PhotoPreviewActivity.showImageGroup: Unit
    get() {
        binding.noImagesPhotoPreview.hide()
        binding.imageGroup.show()
    }

private val PhotoPreviewActivity.showNoImages: Unit
    get() {
        binding.apply {
            noImagesPhotoPreview.show()
            imageGroup.hide()
        }
    }

/**
 * With a gallery filter, working-order and project previews load all media of the parent project
 * (relKey1) and let the filter narrow it down; without one they load media for the keys
 * themselves. Non-image files are dropped in every case.
 */
private suspend fun PhotoPreviewActivity.fetchMedia(): List<WorkingOrderFileEntry> {
    val allEntities = when {
        relKeys is RelKeys.WorkingOrder || relKeys is RelKeys.Project ->
            if (filter != null) {
                // E.g. working order keys 100/7 with a filter query project 100 instead of the
                // single order.
                val projectKeys = RelKeys.forProject(relKeys.relKey1)
                fileRepo.getMediaForRelKeysTransitive(projectKeys)
            } else {
                fileRepo.getMediaForRelKeysTransitive(relKeys)
            }
        else -> fileRepo.getMediaForRelKeysTransitive(relKeys)
    }
    return allEntities.filter { it.isImage }.filterWorkingOrderFileEntry(filter?.toFilter())
}

@MainThread
private fun PhotoPreviewActivity.setupNoImagesMessage() {
    // Starts hidden; showNoImages reveals it when a sync finds nothing.
    binding.noImagesPhotoPreview.hide()
    val entityName = getEntityName()
    // With upload permission the message invites an upload and opens the owning entity's detail
    // screen; any rel type other than working order or quotation request, chat rooms included,
    // opens the project detail type.
    if (can(Permission.media_add)) {
        binding.noImagesPhotoPreview.text =
                R.string.photoPreviewNoMediaFoundWithUpload.s(entityName)
        binding.noImagesPhotoPreview.setOnClickListener {
            val detailType = when (relKeys.relType) {
                RelType.WorkingOrder -> DetailFragmentType.WorkingOrder
                RelType.QuotationRequest -> DetailFragmentType.QuotationRequest
                else -> DetailFragmentType.Project
            }
            startDetailActivity(relKeys, detailType)
        }
    } else {
        binding.noImagesPhotoPreview.isClickable = false
        binding.noImagesPhotoPreview.text =
                R.string.photoPreviewNoMediaFound.s(entityName)
    }
}

@MainThread
private fun PhotoPreviewActivity.setupDetailsOverlay() {
    // The info button and the overlay replace each other: tapping the button hides it and shows
    // the overlay, the close icon does the opposite. Chat-room media and empty lists get neither.
    if (photos.isNotEmpty() && relKeys.relType != RelType.ChatRoom) {
        binding.imageInfoPhotoPreview.show()
        binding.photoOverlay.detailsOverlay.hide()
        findViewById<ImageView>(R.id.closeOverlayPhotoPreview).setOnClickListener {
            binding.photoOverlay.detailsOverlay.hide()
            binding.imageInfoPhotoPreview.show()
        }

        binding.imageInfoPhotoPreview.setOnClickListener {
            it.hide()
            binding.photoOverlay.detailsOverlay.show()
        }
    } else {
        binding.imageInfoPhotoPreview.hide()
    }
}

suspend fun PhotoPreviewActivity.updateToolbar(position: Int) {
    // Out-of-range positions, such as -1 from an unmatched start photo, leave the toolbar
    // unchanged.
    val displayFile = photos.getOrNull(position) ?: return

    val adapter = binding.viewPager.adapter as PhotoPreviewViewPagerAdapter

    // E.g. position 0 in a 12-item adapter for file 345 reads "1/12 (#345)".
    binding.toolbar.title = "${position + 1}/${adapter.itemCount} (#${displayFile.id})"
    val uploadDate = formatUploadTime(displayFile.uploadDateTime)
    val creationDate = formatUploadTime(displayFile.creationDateTime)

    if (uploadDate == null) {
        binding.date.hide()
    } else {
        binding.date.show()
        binding.date.text = R.string.photoPreviewUploadedDate.s(uploadDate)
    }
    if (creationDate == null) {
        binding.dateCreated.hide()
    } else {
        binding.dateCreated.show()
        binding.dateCreated.text =
                R.string.photoPreviewCreationDate.s(creationDate)
    }

    if (displayFile.desc.isBlank()) {
        binding.desc.hide()
    } else {
        binding.desc.show()
        binding.desc.text = displayFile.desc
    }

    setUploaderText(displayFile)

    // Each key type loads its own related records to fill the overlay; missing records lead to
    // lookups with -1 and empty strings rather than an exception.
    val info: OverlayInfo? = when (val relKeys = displayFile.relKeys) {
        is RelKeys.WorkingOrder -> {
            val projectEntry = projectRepo.fetchById(relKeys.projectId)
            val workingOrder = workingOrderRepo.fetchById(relKeys.compoundKey)
            // The customer id comes from the working order, not the project; -1 is passed when the
            // order is missing.
            val customerEntry =
                customerRepo.getById(workingOrder?.customerId ?: -1)
            // The linked scaffold is looked up by the project's ktr and the order's scaffold list
            // number, with -1 for either when unknown.
            OverlayInfo(
                entityLabel = R.string.allWorkingOrder,
                entityTitle = "${workingOrder?.id} ${workingOrder?.shortDesc}",
                customerNo = customerEntry?.knr,
                customerName = customerEntry?.name ?: "",
                linkedScaffold = scaffoldRepo.getBy(
                    projectEntry?.ktr ?: -1L, workingOrder?.scaffoldListNo?.toLong()
                        ?: -1L),
                projectEntry = projectEntry,
                photo = displayFile,
                workingOrderTask = workingOrder?.task
            )
        }
        is RelKeys.Project -> {
            val projectEntry = projectRepo.fetchById(relKeys.projectId)
            val customerEntry =
                customerRepo.getById(projectEntry?.knr ?: -1)
            OverlayInfo(
                entityLabel = R.string.project,
                customerNo = customerEntry?.knr,
                customerName = customerEntry?.name ?: "",
                projectEntry = projectEntry,
                photo = displayFile
            )
        }
        is RelKeys.Scaffold -> {

            val projectEntry = projectRepo.fetchById(relKeys.projectId)
            val customerEntry =
                customerRepo.getById(projectEntry?.knr ?: -1)
            val scaffold = scaffoldRepo.getBy(relKeys.projectId, relKeys.scaffoldId)
            // For scaffolds the customer number shown and clicked is the project's knr, and the
            // entity title is the scaffold's generated id.
            OverlayInfo(
                entityLabel = R.string.viewScaffold,
                entityTitle = scaffold?.generateId(),
                customerNo = projectEntry?.knr,
                projectEntry = projectEntry,
                customerName = customerEntry?.name ?: "",
                photo = displayFile
            )
        }
        is RelKeys.QuotationRequest -> {
            // Quotation requests carry their own customer and project numbers, so the project is
            // found through the request rather than through the keys.
            val quotationRequestEntry = requestRepo.getById(relKeys.requestId.toLong())
            val customerEntry = customerRepo.getById(
                quotationRequestEntry?.customerNo?.toInt() ?: -1
            )
            val projectEntry = projectRepo.fetchById(
                quotationRequestEntry?.projectNo ?: -1L
            )
            OverlayInfo(
                entityLabel = R.string.quotationRequest,
                entityTitle = "${quotationRequestEntry?.id} ${quotationRequestEntry?.objectDescription}",
                customerNo = quotationRequestEntry?.customerNo?.toInt(),
                customerName = customerEntry?.name ?: "",
                projectEntry = projectEntry,
                photo = displayFile
            )
        }
        else -> derror(UnsupportedRelKeys(relKeys!!))
    }

    // Prefers the entity title and falls back to the project title; e.g. a working order titled "7
    // Facade" for a customer named "Customer A" shows "7 Facade (Customer A)".
    binding.toolbar.subtitle = "${info?.entityTitle ?: info?.getProjectTitle()} (${info?.customerName})"

    // The callbacks map overlay taps to navigation; the location tap builds a geo URI with zoom 17
    // and a labelled pin, e.g. latitude 52.5 and longitude 13.4 give
    // "geo:52.5,13.4?z=17&q=52.5,13.4(label)".
    bindOverlayInfo(
        overlayInfo = info,
        onProjectClicked = { projectId ->
            startDetailActivity(
                RelKeys.forProject(projectId),
                DetailFragmentType.Project,
                true
            )
        },
        onLocationClicked = { locationName ->
            val latitude = displayFile.gpsLat
            val longitude = displayFile.gpsLong
            val goto = "$latitude,$longitude"
            val geoUri = "geo:$goto?z=17&q=$goto($locationName)"
            startGeoIntent(geoUri)
        },
        onRelatedObjectClicked = { keys, scaffoldId ->
            when (keys) {
                is RelKeys.WorkingOrder -> {
                    startDetailActivity(
                        keys,
                        DetailFragmentType.WorkingOrder,
                        true
                    )
                }
                is RelKeys.Scaffold -> {
                    // The second argument is the overlay's entity title, which for scaffold photos
                    // is the scaffold's generated id; when it is null the tap is ignored.
                    if (scaffoldId != null) {
                        val params = ActivityState.ScaffoldDetailParams(
                            keys,
                            scaffoldId,
                            true
                        )
                        startAs(ActivityState.ViewScaffoldDetailState(params))
                    }
                }
                is RelKeys.QuotationRequest -> {
                    startDetailActivity(
                        keys,
                        DetailFragmentType.QuotationRequest,
                        true
                    )
                }
                else -> UnsupportedRelKeys(keys)
            }
        },
        onScaffoldClicked = { scaffoldEntry ->
            val params = ActivityState.ScaffoldDetailParams(
                scaffoldEntry.relKeys,
                scaffoldEntry.generateId()
            )
            startAs(ActivityState.ViewScaffoldDetailState(params))
        },
        onCustomerClicked = { id, name ->
            startAs(ActivityState.CustomerDetailState(id, name))
        }
    )

    // Runs after bindOverlayInfo, with the overlay record just built for this photo.
    updateImageInfoVisibility(displayFile, info)
}

/**
 * Returns null for a missing time so updateToolbar can hide the row; otherwise combines the
 * localised date with a 24-hour clock time such as 14:05.
 */
private fun PhotoPreviewActivity.formatUploadTime(time: DateTime?): String? {
    if (time == null) return null
    val hourMinutes = time.toString(DateTimeFormat.forPattern("HH:mm"))
    val date = time.toDateWithInfo(this)
    return R.string.photoUploadedAt.s(date, hourMinutes)
}

private fun PhotoPreviewActivity.bindOverlayInfo(
    overlayInfo: OverlayInfo?,
    onProjectClicked: (Long) -> Unit,
    onRelatedObjectClicked: (RelKeys, String?) -> Unit,
    onLocationClicked: (String) -> Unit,
    onScaffoldClicked: (ScaffoldEntry) -> Unit,
    onCustomerClicked: (Int, String) -> Unit
) {
    // Without overlay info the views keep the values bound for the previous photo.
    if (overlayInfo == null) return
    val photoOverlay = binding.photoOverlay
    photoOverlay.entityLabelDetailsOverlay.setText(overlayInfo.entityLabel)
    photoOverlay.entityTitleValueDetailsOverlay.showIf(overlayInfo.entityTitle != null)
    photoOverlay.entityTitleValueDetailsOverlay.text = overlayInfo.entityTitle
    // The span passes the photo's own keys, not the activity's, to the related-object callback and
    // ignores taps when the photo has none.
    photoOverlay.entityTitleValueDetailsOverlay.clickableSpan {
        val relKeys = overlayInfo.photo.relKeys ?: return@clickableSpan
        onRelatedObjectClicked(relKeys, overlayInfo.entityTitle)
    }
    photoOverlay.projectLabelDetailsOverlay.hideIf(overlayInfo.projectEntry == null)
    photoOverlay.projectTitleValueDetailsOverlay.hideIf(overlayInfo.projectEntry == null)
    photoOverlay.projectTitleValueDetailsOverlay.text = overlayInfo.getProjectTitle()
    photoOverlay.projectTitleValueDetailsOverlay.clickableSpan {
        val projectId = overlayInfo.projectEntry?.id ?: return@clickableSpan
        onProjectClicked(projectId)
    }
    // An empty customer name hides both label and value; the customer span is still set but only
    // fires when a customer number exists.
    photoOverlay.customerValueDetailsOverlay.text = overlayInfo.customerName
    photoOverlay.customerLabelDetailsOverlay.hideIf(overlayInfo.customerName.isEmpty())
    photoOverlay.customerValueDetailsOverlay.hideIf(overlayInfo.customerName.isEmpty())
    // The task views are nullable in the binding, as view binding makes views that exist only in
    // some layout variants, hence the safe calls.
    photoOverlay.workingOrderTaskValue?.text = overlayInfo.workingOrderTask
    photoOverlay.workingOrderTaskTitle?.showIf(!overlayInfo.workingOrderTask.isNullOrEmpty())
    photoOverlay.workingOrderTaskValue?.showIf(!overlayInfo.workingOrderTask.isNullOrEmpty())
    photoOverlay.customerValueDetailsOverlay.clickableSpan {
        overlayInfo.customerNo?.let { customerNo ->
            onCustomerClicked(customerNo, overlayInfo.customerName)
        }
    }
    photoOverlay.layoutImageDetailsScaffoldText.showIf(overlayInfo.linkedScaffold != null)
    photoOverlay.scaffoldLabelDetailsOverlay.showIf(overlayInfo.linkedScaffold != null)
    val linkedScaffold = overlayInfo.linkedScaffold
    // The scaffold text and click listener are only set when a scaffold is linked.
    if (linkedScaffold != null) {
        photoOverlay.scaffoldValueDetailsOverlay.text = overlayInfo.getScaffoldValueDetailText()
        photoOverlay.scaffoldImageDetailsOverlay.setOnClickListener {
            onScaffoldClicked(linkedScaffold)
        }
    }
    photoOverlay.layoutImageDetailsLocation.showIf(overlayInfo.getLocationOverlayText() != null)
    photoOverlay.locationValueDetailsOverlay.text = overlayInfo.getLocationOverlayText()
    photoOverlay.locationMarkerDetailsOverlay.setOnClickListener {
        // The map pin is labelled with the entity title, then the project title, then an empty
        // string.
        onLocationClicked(overlayInfo.entityTitle ?: overlayInfo.getProjectTitle() ?: "")
    }
}

private fun PhotoPreviewActivity.updateImageInfoVisibility(
    displayFile: WorkingOrderFileEntry,
    overlayInfo: OverlayInfo?
) {
    // The info button is shown when any of a non-blank customer name, a linked scaffold or either
    // GPS coordinate exists; e.g. a photo with only a latitude still counts.
    val hasInfo = listOfNotNull(
        overlayInfo?.customerName?.orNullIfBlank(),
        overlayInfo?.linkedScaffold,
        displayFile.gpsLat,
        displayFile.gpsLong
    )
        .isNotEmpty()
    binding.imageInfoPhotoPreview.showIf(hasInfo)
}

private fun PhotoPreviewActivity.setUploaderText(displayFile: WorkingOrderFileEntry) {
    // Own uploads show the byMe string without a lookup; other uploaders are resolved on a
    // background thread and written back on the UI thread.
    if (displayFile.uploader == null) {
        binding.uploader.hide()
    } else {
        binding.uploader.show()
        if (displayFile.uploader != null && displayFile.uploader == Prefs.pnr) {
            binding.uploader.text = R.string.byMe.s()
        } else {
            asyn {
                // runBlocking bridges the suspending lookup into Anko's asyn block, which runs
                // plain blocking code on a worker thread.
                val uploaderName = runBlocking { UploaderNameLookup(displayFile).run() }
                uiThread {
                    binding.uploader.text = uploaderName
                }
            }
        }
    }
}

@MainThread
fun PhotoPreviewActivity.loadPhotos() {
    lifecycleScope.launchWhenCreated {
        // The dialog is stored in the shared progressDialog field, which downloadEntity hides.
        progressDialog = createProgressDialog(R.string.photoPreviewEntityDownloading.s(), this@loadPhotos, true)

        // Only local data is read here; remote media arrives through syncAllPhotos.
        val allEntities = fetchMedia()
        photos = allEntities.sorted()
        setupViews()
    }
}

@MainThread
fun PhotoPreviewActivity.getEntityName(): String {
    // Chat rooms get their own wording and every unlisted type reads as project; the result is
    // lower-cased for use inside a sentence.
    return when (relKeys.relType) {
        RelType.WorkingOrder -> R.string.workOrder.s()
        RelType.QuotationRequest -> R.string.quotationRequest.s()
        RelType.ChatRoom -> R.string.chatRoomListTitle.s()
        else -> R.string.project.s()
    }.localisedToLowerCase()
}

fun PhotoPreviewActivity.downloadEntity() {
    // Runs only while started; the Realm is opened on the main dispatcher and closed by use once
    // the check and any download have finished. The progress dialog is hidden whether or not a
    // download happened.
    lifecycleScope.launchWhenStarted {
        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                if (needsDownload(realm)) {
                    downloadAndPersistEntity()
                }
            }
        }
        progressDialog?.hide()
    }
}

/**
 * Only working orders, quotation requests and projects are checked; a working order's missing
 * second key is passed as 0, and every other type reports that no download is needed.
 */
internal suspend fun PhotoPreviewActivity.needsDownload(
    realm: Realm
): Boolean =
    when (relKeys.relType) {
        RelType.WorkingOrder ->
            WorkingOrderEntry.needsToDownloadAwait(
                relKeys.relKey1,
                relKeys.relKey2 ?: 0L,
                realm
            )
        RelType.QuotationRequest ->
            QuotationRequestEntry.needsToDownloadAwait(relKeys.relKey1.toInt(), realm)
        RelType.Project -> ProjectEntry.needsToDownloadAwait(relKeys.relKey1, realm)
        else -> false
    }

/**
 * True only when the repository sync returned a result; other rel types map to null and therefore
 * false.
 */
internal suspend fun PhotoPreviewActivity.downloadAndPersistEntity(): Boolean =
    when (relKeys.relType) {
        RelType.WorkingOrder -> workingOrderRepo.syncByKeys(relKeys)
        RelType.QuotationRequest -> requestRepo.syncByKeys(relKeys)
        RelType.Project -> projectRepo.syncById(relKeys.relKey1)
        else -> null
    } != null

/**
 * Only switches the item to the filled, visible state; resetting it to the outline icon is left to
 * updateThumbsUpMenuItem.
 */
suspend fun PhotoPreviewActivity.initThumbsUpMenuItem(position: Int) {
    if (can(Permission.media_add_like)) {
        val displayedFile = photos.getOrNull(position) ?: return
        continueLikingImage(displayedFile)
    }
}

private suspend fun PhotoPreviewActivity.continueLikingImage(displayedFile: WorkingOrderFileEntry) {
    // Reads the current user's comments on the file from the default Realm on the main dispatcher
    // and closes the instance afterwards.
    val commentEntries = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            it.where<CommentEntry>()
                    .equalTo("targetId", displayedFile.id)
                    .equalTo("createdBy", Prefs.pnr)
                    .awaitAll()
        }
    }

    // A like made earlier in this activity counts even when no thumbs-up comment for it is found
    // in the database.
    val isLikedByUser = likedPhotos.contains(displayedFile.id)
    val hasThumbsUpComment = commentEntries.any(CommentEntry::isThumbsUp)
    if ((hasThumbsUpComment || isLikedByUser) && likeImage != null) {
        likeImage?.setIcon(R.drawable.thumb_up)
        likeImage?.setTint(baseContext, R.color.white)
        likeImage?.isVisible = true
    }
}

suspend fun PhotoPreviewActivity.updateThumbsUpMenuItem() {
    if (!can(Permission.media_add_like)) return
    val currentItem = binding.viewPager.currentItem
    val displayFile = photos.getOrNull(currentItem) ?: return
    val hasThumbsUpComment = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            it.where<CommentEntry>()
                    .equalTo("targetId", displayFile.id)
                    .equalTo("createdBy", Prefs.pnr)
                    .awaitAll()
                    .filter(CommentEntry::isThumbsUp)
                    .isNotEmpty()
        }
    }

    val hasThumbsUp = (hasThumbsUpComment || likedPhotos.contains(displayFile.id))

    // The item is hidden for unsynced files whatever their like state.
    likeImage?.isVisible = !isDisplayFileUnsynced

    if (hasThumbsUp) {
        likeImage?.setIcon(R.drawable.thumb_up)
        likeImage?.setTint(baseContext, R.color.white)
    } else {
        likeImage?.setIcon(R.drawable.thumb_up_outline)
    }
}

suspend fun PhotoPreviewActivity.likeCurrentImage() {
    val currentItem = binding.viewPager.currentItem
    val displayedFile = photos.getOrNull(currentItem) ?: return
    // The in-memory likedPhotos set blocks repeat likes within this activity; postLike then checks
    // the database for likes stored earlier.
    if (likedPhotos.contains(displayedFile.id)) {
        Toast.makeText(this, R.string.alreadylikedImage, Toast.LENGTH_SHORT).show()
        return
    }
    // The set and the icon change before the network call, so the item stays filled even if the
    // post then fails.
    likedPhotos.add(displayedFile.id)
    likeImage?.setIcon(R.drawable.thumb_up)
    likeImage?.setTint(baseContext, R.color.white)
    postLike(displayedFile)
}

private suspend fun PhotoPreviewActivity.postLike(displayedFile: WorkingOrderFileEntry) {
    val comments = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            it.where<CommentEntry>()
                    .equalTo("targetId", displayedFile.id)
                    .equalTo("createdBy", Prefs.pnr)
                    .awaitAll()
        }
    }
    if (comments.any(CommentEntry::isThumbsUp)) {
        Toast.makeText(this, R.string.alreadylikedImage, Toast.LENGTH_SHORT).show()
        return
    }
    // Builds keys of the Files rel type from the file id; a null result ends here without a toast.
    val idKeyPair = RelKeys.fromRaw(RelType.Files.rawType, displayedFile.id.toLong(), null) ?: return
    // Creates the comment locally with the fixed text, then syncs comments for this file; the
    // toast reports whether that sync succeeded.
    CommentEntry.generateComment(idKeyPair, "\uD83D\uDC4D")
    val couldSync = CommentSync.syncCommentsForFileCheckResult(displayedFile.id.toLong())

    val message = if (couldSync) {
        R.string.likedImage
    } else {
        R.string.networkError
    }
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun PhotoPreviewActivity.openCommentSectionFor(currentItem: Int) {
    // A missing adapter, or one of another type, makes this a no-op.
    val adapter = binding.viewPager.adapter as? PhotoPreviewViewPagerAdapter ?: return

    if (can(Permission.media_add_comments)) {
        adapter.commentViewMap?.get(currentItem)?.let { commentViews ->
            val bottomSheetBehavior = commentViews.bottomSheet.behavior
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}

fun PhotoPreviewActivity.setResultAndFinish() {
    // Without deletions no result is set, so the caller receives Android's default
    // RESULT_CANCELED.
    if (deletedPhotos.isNotEmpty()) {
        val intent = Intent().apply {
            putIntegerArrayListExtra("deletedPhotos", ArrayList(deletedPhotos))
        }
        setResult(Activity.RESULT_OK, intent)
    }
    finish()
}

/**
 * Returns false when it used the back press to leave the expanded state of the current page's
 * comment sheet, and true when the caller should handle back normally; without the comment
 * permission it always returns true.
 */
fun PhotoPreviewActivity.closeCommentsOnBack(): Boolean {
    val adapter = binding.viewPager.adapter
    if (adapter != null && !forbidden(Permission.media_add_comments)) {
        val commentViewMap = (adapter as PhotoPreviewViewPagerAdapter).commentViewMap
        val commentViews = commentViewMap?.get(binding.viewPager.currentItem)
        if (commentViews != null) {
            val behavior = commentViews.bottomSheet.behavior
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.toggleState()
                return false
            }
        }
    }
    return true
}

fun PhotoPreviewActivity.shareCurrentImage() {
    // With the access-rights permission the user first picks permission groups in a dialog whose
    // two callbacks either save the groups or share outside the app; without it the image is
    // shared externally straight away.
    val displayedFile = photos.getOrNull(binding.viewPager.currentItem) ?: return
    if (can(Permission.documents_give_access_rights)) {
        lifecycleScope.launchWhenStarted {
            val permissionGroups = permissionGroupRepo.fetchAll()
            PermissionGroupShareDialog(
                this@shareCurrentImage,
                R.string.imageShareDialogTitle,
                permissionGroups,
                displayedFile.groups,
                GroupSelectionHandler(displayedFile, this@shareCurrentImage),
                ShareExternallyCallback(displayedFile, this@shareCurrentImage)
            )
        }
    } else {
        shareExternally(displayedFile)
    }
}

// Builds the share text: customer, keys, scaffold, project, task, timestamp, uploader and description
internal suspend fun PhotoPreviewActivity.getDescription(photo: WorkingOrderFileEntry): String {
    // The key comes from the activity's keys, not the photo's; e.g. relKey1 100 and relKey2 7 give
    // "100-7", which is both looked up and printed.
    val workingOrderKey = "${relKeys.relKey1}-${relKeys.relKey2}"
    val workingOrder = workingOrderRepo.fetchById(workingOrderKey)
    val task = workingOrder?.task?.orNullIfBlank()
    val project = projectRepo.fetchById(relKeys.relKey1)
    var customerName = ""
    // The customer name comes from the order's customer (search name, else the raw id) when an
    // order exists, otherwise from the project; when neither yields one it stays empty and still
    // produces a blank first line.
    if (workingOrder == null) {
        if (project != null && !project.customerName.isBlank()) {
            customerName = project.customerName
        }
    } else {
        customerName = customerRepo.getById(workingOrder.customerId)?.searchName
            ?: workingOrder.customerId.toString()
    }
    val uploaderName = if (photo.uploader == null) {
        null
    } else {
        // Falls back to the uploader number itself when no employee record is found.
        employeeRepo.fetchById(photo.uploader!!)?.getName() ?: photo.uploader.toString()
    }
    val projectName = project?.name
    // The timestamp line is left out only when both upload and creation times are blank.
    val timestamp = if (photo.uploadTime.isBlank() && photo.creationTime.isBlank()) {
        null
    } else {
        photo.timestamp.convert(DisplayOption.ServerDayTime)
    }
    val scaffoldId = workingOrder?.scaffoldUnManaged()?.id
    // Each optional part adds a line only when non-null; removeSuffix strips the newline left
    // after the last line.
    return StringBuilder()
        .appendLine(customerName)
        .appendLine(workingOrderKey)
        .appendLineIfNotNull(scaffoldId)
        .appendLineIfNotNull(projectName)
        .appendLineIfNotNull(task)
        .appendLineIfNotNull(timestamp)
        .appendLineIfNotNull(uploaderName)
        .appendLineIfNotNull(photo.desc.orNullIfBlank()?.trim())
        .removeSuffix("\n")
        .toString()
}

internal fun PhotoPreviewActivity.uploadGroupPermissions(entry: WorkingOrderFileEntry, selected: List<Int>) {
    // An empty selection sends no request at all.
    if (selected.isEmpty()) return
    val progressDialog = createProgressDialog(R.string.photoPreviewUploadingPermissions.s(), this)
    lifecycleScope.launchWhenStarted {
        when (val response = fileRepo.postModifiedGroupPermissions(
            entry.id,
            selected
        )) {
            is ApiResponse.Success -> {
                // The server's answer decides whether the file is still visible to this user; the
                // local entry stores that flag and the new groups.
                entry.isVisible = response.body.visible
                entry.groups = selected.asRealmList()
                entry.insertOrUpdateAwait()
                // A file that is no longer visible is removed from both the adapter and photos,
                // the title is recomputed for the page now shown, and the activity finishes once
                // nothing is left.
                if (!response.body.visible) {
                    val pagerAdapter = binding.viewPager.adapter as PhotoPreviewViewPagerAdapter
                    pagerAdapter.remove(entry)
                    Toast.makeText(
                        this@uploadGroupPermissions,
                        R.string.photoPreviewPermissionsUploaded,
                        Toast.LENGTH_SHORT
                    ).show()
                    photos = photos - entry
                    val displayedFile = pagerAdapter.getItemAtPosition(binding.viewPager.currentItem)
                    // 0 is shown as id when the adapter has no item at the current position.
                    val currentPhotoId = displayedFile?.id ?: 0
                    binding.toolbar.title =
                            "${binding.viewPager.currentItem + 1}/${pagerAdapter.itemCount} (#$currentPhotoId)"
                    if (photos.isEmpty()) {
                        hideDetailFields()
                        Toast.makeText(
                            this@uploadGroupPermissions,
                            getString(R.string.noPhotosLeftToPreview),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
            is ApiResponse.Error -> Toast.makeText(
                this@uploadGroupPermissions,
                R.string.failureUploadingChanges, Toast.LENGTH_SHORT
            ).show()
        }
        // Dismissed after either outcome.
        progressDialog.dismissSafe()
    }
}

private fun PhotoPreviewActivity.hideDetailFields() {
    binding.apply {
        date.hide()
        dateCreated.hide()
        uploader.hide()
        desc.hide()
        imageInfoPhotoPreview.hide()
    }
}

internal fun PhotoPreviewActivity.shareExternally(displayedFile: WorkingOrderFileEntry) {
    // Cancelling the dialog aborts the pending Fuel download and clears the field so no finished
    // request is held.
    val progress = createCancellableProgressDialog(this, R.string.downloadingImage.s()) {
        if (downloadImageRequest != null) {
            downloadImageRequest?.cancel()
            downloadImageRequest = null
        }
    }
    val imagesRoot: File = this.getFileDownloadDirectoryForSharing()
    val imageExtension = File(displayedFile.filePath).extension
    // Every share writes to the same file name with the original extension, e.g.
    // tmpShareImage.jpg, replacing the previous share file.
    val destinationFile = File(imagesRoot, "tmpShareImage.$imageExtension")

    downloadImageRequest = Fuel.download(displayedFile.filePath)
        .fileDestination { _, _ -> destinationFile }
        .response { _, response, result ->
            try {
                // dismiss throws IllegalArgumentException when the dialog's window is already
                // gone, e.g. after the activity finished; the share is then skipped.
                progress.dismiss()
            } catch (e: IllegalArgumentException) {
                return@response
            }
            // ShareExternallyTask receives the raw response, result and target file and runs only
            // while the activity is started.
            lifecycleScope.launchWhenStarted {
                ShareExternallyTask(displayedFile, response, result, destinationFile, this@shareExternally).run()
            }
        }
}

fun PhotoPreviewActivity.handleResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
) {
    // The callback receives the measurement response and offers its annotated image for upload to
    // the same keys.
    handleMeasurementResult(requestCode, resultCode, data, relKeys) { response ->
        val imageUri = response.annotatedUri
        // The unannotated original travels along only for fresh measurements (TakeMeasurement);
        // other request codes pass null for it.
        val originalUri = if (requestCode == RequestCodes.TakeMeasurement) {
            response.originalUri
        } else {
            null
        }
        val origin = response.jsonString
        val creationTime = response.timestamp
        val measurementData = MeasurementData(originalUri, creationTime, origin)
        val photoSource = if (relKeys.isQuotationRequest) {
            PhotoUploadSource.QuotationRequest
        } else {
            PhotoUploadSource.ProjectWorkingOrder
        }
        displayFileUploadDialog(
            arrayOf(imageUri),
            relKeys,
            photoSource,
            measurementData
        )
    }
}

fun PhotoPreviewActivity.onScreenRotated(newConfig: Configuration) {
    adjustToScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
}

fun PhotoPreviewActivity.annotateImageFor(position: Int) {
    // Invalid positions return before any dialog is created.
    val selectedImage: WorkingOrderFileEntry = photos.getOrNull(position) ?: return

    val progressDialog: AlertDialog = createCancellableProgressDialog(this, R.string.downloadingImage.s()) {
        if (downloadImageRequest != null) {
            downloadImageRequest?.cancel()
            downloadImageRequest = null
        }
    }

    asyn {
        // An annotated image is reopened from its unmodified original together with its saved
        // shapes; a plain image is downloaded as it is.
        if (selectedImage.isAnnotated) {
            val (originalId: Long, jsonShapes: String) = fetchFileShapes(selectedImage)

            // When no download path is returned for the original, no download starts.
            downloadImagePath(originalId)?.let { filePath ->
                downloadImage(
                    activity = this@annotateImageFor,
                    imageUrl = filePath,
                    progressDialog = progressDialog,
                    originalId = originalId,
                    shapesJson = jsonShapes
                )
            }
        } else {
            downloadImage(
                activity = this@annotateImageFor,
                imageUrl = selectedImage.filePath,
                progressDialog = progressDialog
            )
        }
    }
}

@WorkerThread
private fun fetchFileShapes(selectedImage: WorkingOrderFileEntry): Pair<Long, String> {
    // A blocking Fuel call, which is why this runs only on a worker thread.
    val (_, response, result) = Fuel.get("files/${selectedImage.id}/shapes").responseJson()

    return if (response.isSuccessful && result is Result.Success) {
        val resultJson = result.value.obj()
        // fidUnmodified points at the original file; without it the image's own id is used, and
        // any failed request also yields the own id with an empty shape array "[]".
        val id = resultJson.getLongOrNull("fidUnmodified") ?: selectedImage.id.toLong()
        Pair(
            id,
            resultJson.optJSONArray("shapes")?.toString() ?: "[]"
        )
    } else {
        Pair(selectedImage.id.toLong(), "[]")
    }
}

@WorkerThread
private fun AnkoAsyncContext<PhotoPreviewActivity>.downloadImage(
    activity: PhotoPreviewActivity,
    imageUrl: String,
    progressDialog: AlertDialog,
    originalId: Long? = null,
    shapesJson: String? = null
) {
    val imagesRoot: File = activity.getFileDownloadDirectoryForSharing()
    val file = File(imageUrl)
    // The local file keeps the URL's last path segment as name, e.g. ".../photo_12.jpg" becomes
    // photo_12.jpg in the sharing directory.
    val destinationFile = File(imagesRoot, file.name)

    // The request is stored on the activity so the progress dialog can cancel it; the result
    // handler runs on the UI thread.
    activity.downloadImageRequest =
            Fuel.download(imageUrl).fileDestination { _, _ -> destinationFile }.response { _, response, result ->
                uiThread(AnnotateImageResultHandler(progressDialog, response, result, activity, shapesJson, originalId, destinationFile, this))
            }
}

fun PhotoPreviewActivity.editCurrentImage() {
    photos.getOrNull(binding.viewPager.currentItem)?.let { photo ->
        if (isNetworkAvailable()) {
            showEditDescriptionDialog(photo)
        } else {
            Toast.makeText(this, R.string.noInternetConnection, Toast.LENGTH_SHORT).show()
        }
    }
}

private fun PhotoPreviewActivity.showEditDescriptionDialog(photo: WorkingOrderFileEntry) {
    // The input callback fires on every change and enables Apply only while the text differs from
    // the current description, so an unchanged description cannot be submitted.
    MaterialDialog.Builder(this)
            .content(R.string.provideNewPhotoDescritpion)
            .alwaysCallInputCallback()
            .input(R.string.enterNewDescription.s(), photo.desc) { dialog, input ->
                dialog.updatePositiveButton(
                    photo,
                    input
                )
            }
            .onPositive_(R.string.apply) {
                postModifiedPhotoDescription(
                    it.inputEditText!!.text(),
                    photo
                )
            }
            .negativeText(R.string.cancel)
            .cancelable(false)
            .showSafe()
}

private fun MaterialDialog.updatePositiveButton(
    photo: WorkingOrderFileEntry,
    input: CharSequence
) {
    getActionButton(DialogAction.POSITIVE).isEnabled = input.toString() != photo.desc
}

fun PhotoPreviewActivity.onRotatePressed() {
    val adapter = binding.viewPager.adapter
    val pagerAdapter = adapter as? PhotoPreviewViewPagerAdapter ?: return

    // Rotations are previewed in the adapter while the action mode is open and persisted only when
    // done is pressed.
    actionMode = startSupportActionMode(object : ActionMode.Callback {
        // Stays true unless done is pressed, so closing the mode any other way discards the
        // previewed rotations.
        private var shouldClearRotations = true
        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            mode?.menuInflater?.inflate(R.menu.action_mode_photo_preview, menu)
            mode?.setTitle(R.string.photoPreviewActionModeTitle)
            mode?.subtitle = binding.toolbar.title

            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            // false tells the framework nothing in the menu changed after creation.
            return false
        }

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {
            val position = binding.viewPager.currentItem
            when (item?.itemId) {
                // Each press turns the current page by 90 degrees, left as negative and right as
                // positive.
                R.id.rotateLeft -> pagerAdapter.rotateBy(-90f, position)
                R.id.rotateRight -> pagerAdapter.rotateBy(90f, position)

                R.id.done -> {
                    shouldClearRotations = false
                    saveRotations(pagerAdapter)
                    mode?.finish()
                }
            }
            // Every item click is reported as handled, including unknown ids.
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            when (shouldClearRotations) {
                true -> {
                    pagerAdapter.clearRotations()
                }
                false -> {}
            }
            // Cleared so updateActionMode no longer touches a finished mode.
            actionMode = null
        }
    })
}

fun PhotoPreviewActivity.updateActionMode() {
    // Keeps the action mode subtitle equal to the toolbar title, e.g. "3/12 (#345)" after paging.
    actionMode?.subtitle = binding.toolbar.title
}

private fun PhotoPreviewActivity.saveRotations(adapter: PhotoPreviewViewPagerAdapter) {
    lifecycleScope.launchWhenCreated {
        // Each entry with a pending rotation is handed to the rotation worker together with that
        // rotation as a float.
        adapter.rotations().forEach { (entry, rotation) ->
            WorkingOrderFileRotationWorker.rotateFile(entry, rotation.toFloat())
        }
    }
}
