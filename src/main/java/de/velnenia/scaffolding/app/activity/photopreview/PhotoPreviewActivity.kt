/*
 * Shows a swipeable pager of working-order photos selected by the RelKeys passed in the intent,
 * and keeps the toolbar actions in step with whichever photo is on screen. onCreate reads the
 * intent extras and any saved state into the displayed file id, URI, comment id, sync flag and
 * filter, then loads the photos and starts the download. Each page change goes through
 * selectionHandler to onPageSelected, which refreshes that state and the menu. The menu items are
 * cached when the options menu is created, so page changes can show or hide them later. A negative
 * file id marks an unsynced file, and that hides every action except rotate.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.github.kittinunf.fuel.core.requests.CancellableRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.deleteCurrentImage
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi
import de.velnenia.scaffolding.app.ui.photopreview.PhotoPreviewViewPagerAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.pageSelectionHandler
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.databinding.ActivityPhotoPreviewBinding
import androidx.appcompat.view.ActionMode
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity

/** Menu actions and result handling are implemented as extensions in PhotoPreviewActivityControl.kt */
class PhotoPreviewActivity : ScopeActivity() {

  /**
   * Forwards every position the pager reports as selected to onPageSelected, which is the only
   * place the displayed photo state changes after onCreate.
   */
  internal val selectionHandler by pageSelectionHandler { position -> onPageSelected(position) }

  internal val workingOrderRepo by inject<WorkingOrderRepository>()
  internal val scaffoldRepo by inject<ScaffoldRepository>()
  internal val requestRepo by inject<QuotationRequestRepository>()
  internal val projectRepo by inject<ProjectRepository>()
  internal val customerRepo by inject<CustomerRepository>()
  internal val employeeRepo by inject<EmployeeRepository>()
  internal val permissionGroupRepo by inject<PermissionGroupRepo>()
  internal val fileRepo by inject<FilesRepository>()

  /**
   * Reading this before onCreate assigns it throws IllegalStateException, because the notNull
   * delegate has no default value.
   */
  var relKeys: RelKeys by Delegates.notNull()
  /**
   * Id of the photo on screen. A negative value means the file is unsynced, and 0 is used when the
   * selected position has no photo entry.
   */
  var displayedFid: Int = 0
  var commentId: Long? = null
  var displayedUri: Uri? = null
  var isDisplayFileUnsynced = false
  var deletedPhotos: MutableSet<Int> = mutableSetOf()
  internal var actionMode: ActionMode? = null
  var likedPhotos: MutableSet<Int> = mutableSetOf()



  /**
   * The adapter is built during field initialisation, before binding exists. The lambdas read
   * binding only when they are invoked, so this works. The first lambda blocks swiping while its
   * flag is true. The second hides both the info view and the details overlay when the bottom
   * sheet expands, but collapsing shows only the info view again.
   */
  internal val pagerAdapter: PhotoPreviewViewPagerAdapter = PhotoPreviewViewPagerAdapter(
      this,
      { enabled -> binding.viewPager.isUserInputEnabled = !enabled },
      { state ->
        when (state) {
          BottomSheetBehavior.STATE_EXPANDED -> {
            binding.imageInfoPhotoPreview.hide()
            binding.photoOverlay.detailsOverlay.hide()
          }
          BottomSheetBehavior.STATE_COLLAPSED -> {
            binding.imageInfoPhotoPreview.show()
          }
          else -> {
            /* no-op */
          }
        }
      }
  )

  var syncAllPhotos = false

  var downloadImageRequest: CancellableRequest? = null

  internal lateinit var binding: ActivityPhotoPreviewBinding

  var photos = emptyList<WorkingOrderFileEntry>()

  var progressDialog: MaterialDialog? = null

  var filter: FilterableGalleryUi.FilterParcelable? = null

  /**
   * These stay null until onCreateOptionsMenu runs, which is why every later use goes through a
   * safe call.
   */
  internal var shareImage: MenuItem? = null
  internal var editImage: MenuItem? = null
  internal var deleteImage: MenuItem? = null
  internal var annotateImage: MenuItem? = null
  internal var likeImage: MenuItem? = null

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    handleResult(requestCode, resultCode, data)
  }

  /**
   * The activity finishes with a result only when closeCommentsOnBack returns true. Otherwise the
   * press is consumed, because super is never called.
   */
  override fun onBackPressed() {
    if (closeCommentsOnBack()) {
      setResultAndFinish()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    onScreenRotated(newConfig)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityPhotoPreviewBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar?.run {
      setDisplayHomeAsUpEnabled(true)
      setTitle(R.string.photoPreview)
    }

    binding.progressBarPhotoPreviewSync.hide()
    // requireNotNull throws IllegalArgumentException when the Keys extra is missing, so every
    // launch of this activity must supply it.
    relKeys = requireNotNull(intent.getParcelableExtra<RelKeys>(Keys))
    commentId = intent.getLongOrNull(CommentId)
    // Saved state is passed in so that the file id and URI written by onSaveInstanceState win over
    // the intent after recreation.
    displayedFid = extractFileId(savedInstanceState)
    displayedUri = extractFileUri(savedInstanceState)
    // Ids below zero are unsynced: a fid of -3 sets the flag and hides most actions, while 12 or 0
    // leaves it false.
    isDisplayFileUnsynced = displayedFid < 0
    syncAllPhotos = intent.getBooleanExtra(SyncAllPhotos, false)
    if (intent.hasExtra(Filter)) {
      filter = intent.getParcelableExtra(Filter)
    }

    // These calls run only after relKeys, the file id, the URI and the filter have all been set
    // above.
    loadPhotos()
    setInitialToScreenOrientation()
    downloadEntity()
  }

  override fun onCreateOptionsMenu(menu: Menu) = run {
    menuInflater.inflate(R.menu.photo_preview, menu)

    likeImage = menu.findItem(R.id.like)
    annotateImage = menu.findItem(R.id.annotate)
    deleteImage = menu.findItem(R.id.delete)
    editImage = menu.findItem(R.id.editPhoto)
    shareImage = menu.findItem(R.id.share)

    // Each action is hidden when its permission is forbidden or the file is unsynced. Rotate below
    // checks only its permission, so it stays visible for unsynced files.
    likeImage?.hideIf(Permission.media_add_like.forbidden() || isDisplayFileUnsynced)
    annotateImage?.hideIf(Permission.media_measurement_add.forbidden() || isDisplayFileUnsynced)
    deleteImage?.hideIf(Permission.media_delete.forbidden() || isDisplayFileUnsynced)
    editImage?.hideIf(Permission.media_rename.forbidden() || isDisplayFileUnsynced)
    shareImage?.hideIf(isDisplayFileUnsynced)

    menu.findItem(R.id.rotate)
        ?.hideIf(Permission.media_rotate.forbidden())

    super.onCreateOptionsMenu(menu)
  }

  /**
   * Each handled item returns true after starting its action. Home goes through onBackPressed, so
   * the toolbar arrow follows the same comment-closing rule as the back key.
   */
  override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
    android.R.id.home -> true.also { onBackPressed() }
    R.id.rotate -> true.also { onRotatePressed() }
    // Liking runs in a coroutine, so the suspending likeCurrentImage can be called from this
    // synchronous callback.
    R.id.like -> true.also { lifecycleScope.launchWhenCreated { likeCurrentImage() } }
    R.id.annotate -> true.also { annotateImageFor(binding.viewPager.currentItem) }
    R.id.delete -> true.also { deleteCurrentImage() }
    R.id.editPhoto -> true.also { editCurrentImage() }
    R.id.share -> true.also { shareCurrentImage() }
    else -> super.onOptionsItemSelected(item)
  }

  /**
   * Stores the displayed photo so that onCreate can pass the bundle back to extractFileId and
   * extractFileUri.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(SavedInstanceFid, displayedFid)
    outState.putParcelable(SavedInstanceUri, displayedUri)
  }

  private fun onPageSelected(position: Int) {
    // The work is deferred until the lifecycle is at least STARTED, so a selection that arrives
    // while stopped is applied only when the activity starts again.
    lifecycleScope.launchWhenStarted {
      // An out-of-range position yields null, which gives fid 0, a null URI and the synced state,
      // so the actions are governed only by permissions.
      val photoFile = photos.getOrNull(position)

      displayedFid = photoFile?.id ?: 0
      isDisplayFileUnsynced = displayedFid < 0
      displayedFid = photoFile?.id ?: 0
      displayedUri = photoFile?.filePath?.toUri()
      updateToolbar(position)
      updateActionMode()
      updateThumbsUpMenuItem()
      updateAnnotateMenuItem()
      setInitialToScreenOrientation()
      // These visibility rules repeat the ones in onCreateOptionsMenu, and both places must change
      // together to stay consistent.
      shareImage?.hideIf(isDisplayFileUnsynced)
      editImage?.hideIf(Permission.media_rename.forbidden() || isDisplayFileUnsynced)
      deleteImage?.hideIf(Permission.media_delete.forbidden() || isDisplayFileUnsynced)
      likeImage?.hideIf(Permission.media_add_like.forbidden() || isDisplayFileUnsynced)
      annotateImage?.hideIf(Permission.media_measurement_add.forbidden() || isDisplayFileUnsynced)
    }


  }


  /**
   * Key strings for the intent extras and the saved-instance bundle that this activity reads and
   * writes.
   */
  companion object {

    const val Filter = "filter"

    const val SyncAllPhotos = "syncAllPhotos"

    const val Keys = "keys"

    const val ShowCommentSection = "showCommentSection"

    const val FileId = "fid"

    const val FileUri = "uri"

    const val SavedInstanceFid = "savedInstanceFid"

    const val SavedInstanceUri = "savedInstanceUri"

    const val CommentId = "commentId"

    const val ShouldStartAnnotation = "shouldStartAnnotation"

    const val DeletedPhotos = "deletedPhotos"
  }
}
