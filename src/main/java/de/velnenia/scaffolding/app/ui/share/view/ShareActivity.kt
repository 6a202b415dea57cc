/*
 * Receives files that another app shares into this one, checks them, and lets the user pick an
 * entity to upload them to, using a two-page pager. onCreate runs validateShareIntent, which
 * checks login, file extraction, extensions, blocked types, file class and permissions; the
 * activity finishes as soon as one check fails. On success it observes three LiveData values of
 * ShareViewModel: hasSelectedViewType sets the pager page, selectedShareViewType sets the title,
 * and uploadState drives the result messages and finishing. Entities created on other screens come
 * back through onActivityResult and are passed to the view model as the upload target.
 */
package de.velnenia.scaffolding.app.ui.share.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.share.adapter.ShareActivityPageAdapter
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityViewType
import de.velnenia.scaffolding.app.ui.share.viewmodel.SelectedShareViewTypeInfo
import de.velnenia.scaffolding.app.ui.share.viewmodel.ShareViewModel
import de.velnenia.scaffolding.app.ui.share.viewmodel.SharingState
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.blacklistedExecutableMimeTypes
import de.velnenia.scaffolding.app.utilities.dwgMimeTypes
import de.velnenia.scaffolding.app.utilities.excelMimeTypes
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.imageMimeTypes
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.wordMimeTypes
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.SharedFile
import de.velnenia.scaffolding.app.utilities.extensions.extractFiles
import de.velnenia.scaffolding.app.utilities.extensions.getInt
import de.velnenia.scaffolding.app.utilities.extensions.getLong
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.databinding.ActivityShareBinding
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShareActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before anything else runs; onBackPressed and the Snackbar calls in
     * onActivityResult read it.
     */
    lateinit var binding: ActivityShareBinding

    private val viewModel: ShareViewModel by viewModel()

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows its own toast.
     * Login comes first, so a logged-out user is sent to the working order list before any file
     * work happens.
     */
    private fun validateShareIntent(): Boolean {
        if (!Prefs.loginVerified) {
            Toast.makeText(this, R.string.needToBeLoggedIn, Toast.LENGTH_SHORT).show()
            AnkoInternals.internalStartActivity(this, WorkingOrderListActivity::class.java, emptyArray())
            return false
        }

        val shareFiles = extractFiles(intent) ?: run {
            Toast.makeText(this, R.string.shareActivityCouldNotExtractFilePaths, Toast.LENGTH_SHORT).show()
            return false
        }

        // Set before the extension and type checks, so the view model holds the list even when a
        // later check fails and the activity finishes.
        viewModel.sharedMedia.value = shareFiles
        if (rejectUnsupportedFiles(shareFiles)) return false

        // The list has one entry per shared file, in the same order as shareFiles.
        val mimeTypes = resolveMimeTypes(shareFiles)

        return when {
            mimeTypes.any { it == null } -> {
                Toast.makeText(this, R.string.filesNotSupported, Toast.LENGTH_SHORT).show()
                false
            }

            // One file without the needed permission rejects the whole share; for example, an
            // image plus a PDF needs both media_add and media_add_pdf.
            mimeTypes.any { !hasPermissionForType(it) } -> {
                Toast.makeText(this, R.string.insufficientPermissions, Toast.LENGTH_SHORT).show()
                false
            }

            else -> true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.viewPager.adapter =
            ShareActivityPageAdapter(supportFragmentManager, lifecycle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Swiping is turned off, so the page changes only through selectPage and onBackPressed.
        binding.viewPager.isUserInputEnabled = false

        // The observers are registered only when validation passes; otherwise the activity closes
        // without observing the view model.
        if (validateShareIntent()) {
            observeHasSelectedViewType()
            observeSelectedViewType()
            observeUploadState()
        } else {
            finish()
        }
    }

    /**
     * The up arrow goes through onBackPressed, so it also steps back from page 1 before it leaves
     * the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun observeHasSelectedViewType() =
        viewModel.hasSelectedViewType.observe(this@ShareActivity) { selectPage(this@ShareActivity, it) }

    /**
     * Page 1 is shown once a view type has been selected, and page 0 otherwise; the page change is
     * animated.
     */
    private fun selectPage(activity: ShareActivity, isSelected: Boolean) =
        activity.binding.viewPager.setCurrentItem(if (isSelected) 1 else 0, true)

    private fun observeSelectedViewType() =
        viewModel.selectedShareViewType.observe(this@ShareActivity) { updateActionBarTitle(this@ShareActivity, it) }

    private fun updateActionBarTitle(activity: ShareActivity, selectedType: ShareEntityViewType?) {
        // A null type, for example after onBackPressed clears it, falls back to the generic share
        // title.
        val title = selectedType?.prettyString ?: R.string.share.s()
        activity.supportActionBar?.title = title
    }

    private fun observeUploadState() =
        viewModel.uploadState.observe(this@ShareActivity) { handleSharingState(this@ShareActivity, it) }

    /**
     * SelectingEntity and null do nothing. A Failure shows a snackbar and keeps the screen open. A
     * Success toasts its text, or textRes when text is null (textRes must then be non-null), and
     * closes the activity.
     */
    private fun handleSharingState(activity: ShareActivity, sharingState: SharingState?) {
        when (sharingState) {
            SharingState.SelectingEntity -> {
                // Intentionally left blank
            }

            is SharingState.Failure -> {
                activity.showSnackbar(sharingState.message)
            }

            is SharingState.Success -> {
                if (sharingState.text == null)
                    Toast.makeText(activity, sharingState.textRes!!, Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(activity, sharingState.text, Toast.LENGTH_SHORT).show()

                activity.finish()
            }

            null -> Unit
        }
    }

    /**
     * @return true if any of the uris could not be mapped to an extension or are blacklisted
     */
    private fun rejectUnsupportedFiles(sharedFiles: List<SharedFile>): Boolean {
        // A file with a null or blank extension is handled before the blocked-type check. For
        // a.jpg, b and c.exe, file b is reported as unsupported even if exe is blocked. The early
        // return false means every file has an extension and none is blocked.
        val unsupportedFile =
            sharedFiles.firstOrNull { it.extension.isNullOrBlank() } ?: run {
                if (sharedFiles.none { it.extensionWithoutDot in blacklistedExecutableMimeTypes }) return false
                Toast.makeText(
                    this,
                    R.string.executableUploadNotAllowed.s(),
                    Toast.LENGTH_SHORT
                ).show()
                return true
            }

        Toast.makeText(
            this,
            R.string.fileNotSupported.s(
                this,
                unsupportedFile.name
            ),
            Toast.LENGTH_SHORT
        )
            .show()
        // The analytics report includes the file's uri and the intent extras to help find which
        // sender produced the file.
        Analytics.reportException(IllegalArgumentException("File is missing extension: ${unsupportedFile.uri} - ${intent.extras}"))
        return true
    }

    /**
     * Resolves a list of mimetypes sorted by the uris order
     */
    private fun resolveMimeTypes(sharedFiles: List<SharedFile>): List<MimeTypeData?> =
        sharedFiles.map {
            // The first matching branch wins, so the order matters. The PDF branch matches when
            // the literal "application/pdf" starts with the resolved type, which includes an exact
            // match. Anything unmatched becomes Unknown rather than null.
            when {
                imageMimeTypes.contains(it.extensionWithoutDot.getMimeType()) -> MimeTypeData.Images
                "application/pdf".startsWith(it.extensionWithoutDot.getMimeType()) -> MimeTypeData.PDFs
                (wordMimeTypes + excelMimeTypes)
                    .contains(it.extensionWithoutDot.getMimeType()) -> MimeTypeData.ExcelWord
                videoMimeTypes.contains(it.extensionWithoutDot.getMimeType()) -> MimeTypeData.Video
                dwgMimeTypes.contains(it.extensionWithoutDot.getMimeType()) -> MimeTypeData.Dwg
                else -> MimeTypeData.Unknown
            }
        }

    /**
     * Checks whether the user has the permission needed to upload files of the given type.
     */
    private fun hasPermissionForType(data: MimeTypeData?) = when (data) {
        // Unknown and Dwg files need no permission here, while a null type is always refused.
        MimeTypeData.Images, MimeTypeData.Video -> can(Permission.media_add)
        MimeTypeData.ExcelWord -> can(Permission.media_add_file_application)
        MimeTypeData.PDFs -> can(Permission.media_add_pdf)
        MimeTypeData.Unknown, MimeTypeData.Dwg -> true
        null -> false
    }

    /**
     * Each creation branch turns the returned extras into a SelectedShareViewTypeInfo and hands it
     * to the view model, as if the user had picked an existing entity. Snackbar duration -1 is
     * Snackbar.LENGTH_SHORT.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RequestCodes.CreateScaffoldRequestCode -> {
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        Snackbar.make(
                            binding.root,
                            R.string.errorOccurred,
                            -1
                        ).show()
                        Analytics.reportException(Throwable("Could not extract intent from createScaffold ui"))
                        finish()
                        return
                    }
                    // createdIntnr becomes scaffoldId and createdProjectNo becomes projectId.
                    val createdIntNr = data.getLong("createdIntnr")
                    val createdProjectNo = data.getLong("createdProjectNo")
                    viewModel.onEntityForUploadSelected(
                        this,
                        SelectedShareViewTypeInfo.Scaffold(
                            projectId = createdProjectNo,
                            scaffoldId = createdIntNr
                        )
                    )
                }
            }

            RequestCodes.CreateCustomerSupplierFinished -> {
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        Snackbar.make(
                            binding.root,
                            R.string.errorOccurred,
                            -1
                        ).show()
                        Analytics.reportException(IllegalArgumentException("Could not extract data from create custommer ui"))
                        finish()
                        return
                    }
                    val createdId = data.getInt("knr")
                    // A customer number of 0 is treated as "nothing created", so the method
                    // returns without selecting anything.
                    if (createdId == 0) return
                    viewModel.onEntityForUploadSelected(
                        this,
                        SelectedShareViewTypeInfo.Customer(createdId.toLong())
                    )
                }
            }

            RequestCodes.CreateProjectFinished -> {
                if (resultCode == RESULT_OK) {
                    // Unlike the scaffold and customer branches, missing data or a missing id
                    // returns silently, with no error message or finish.
                    val createdId = data?.getLongOrNull("id") ?: return
                    viewModel.onEntityForUploadSelected(
                        this,
                        SelectedShareViewTypeInfo.Project(createdId)
                    )
                }
            }

            RequestCodes.CreateWorkingOrderActivity -> {
                if (resultCode == RESULT_OK) {
                    // Both the working order id and its project id are needed; if either is
                    // missing, nothing is selected.
                    val createdId = data?.getLong("createdWoId") ?: return
                    val createdProjectId = data.getLongOrNull("createdWoProjectId") ?: return
                    viewModel.onEntityForUploadSelected(
                        this,
                        SelectedShareViewTypeInfo.WorkingOrder(
                            ktr = createdProjectId,
                            aanr = createdId
                        )
                    )
                }
            }

            // A toast appears for every result code. Any non-OK result, including a cancel, shows
            // the network error text.
            RequestCodes.CreateFeedback -> {
                Toast.makeText(
                    this,
                    if (resultCode == RESULT_OK) R.string.createdFeedback else R.string.networkError,
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On page 1, back returns to page 0 and clears both selection values. The title observer then
     * restores the share title, and the page observer sets page 0 again. Only on page 0 does back
     * leave the activity.
     */
    override fun onBackPressed() {
        if (binding.viewPager.currentItem == 1) {
            binding.viewPager.currentItem = 0
            viewModel.hasSelectedViewType.value = false
            viewModel.selectedShareViewType.value = null
        } else super.onBackPressed()
    }
}
