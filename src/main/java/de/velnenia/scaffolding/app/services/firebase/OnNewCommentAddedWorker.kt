/*
 * A WorkManager job that runs after a comment is added to a working-order file. It loads the
 * comment, the file and the project, updates the project's chat, then posts a notification. The
 * companion's init queues the job with six values as input data, and doWork reads them back under
 * the same key constants. createIntent chooses which screen the notification opens from the file's
 * mime type, and it can also be called from outside the worker.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.photopreview.PhotoPreviewActivity
import de.velnenia.scaffolding.app.database.CommentType
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.comment.CommentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.intentForState
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.syncLiveTickerEntriesForProject
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.createChooserIntentFor
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.getMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.intentFor
import java.io.File

/**
 * The repositories are constructor parameters, so WorkManager's default factory, which only passes
 * a Context and WorkerParameters, cannot create this worker; a custom factory has to supply them.
 */
class OnNewCommentAddedWorker(
   val projectRepo: ProjectRepository,
   val filesRepo: FilesRepository,
   val commentRepo: CommentRepository,
   val employeeRepo: EmployeeRepository,
   private val ctx: Context,
   params: WorkerParameters
) : CoroutineWorker(ctx, params) {

    /**
     * The text combines the commenter's name and the comment text. The tap intent comes from
     * createIntent with showCommentSection left false. The back stack falls back to the Project
     * fragment type when fromRelKeys returns null.
     */
    private fun displayNotification(entry: WorkingOrderFileEntry, keys: RelKeys, commenterName: String, commentText: String) {
        val fragmentType = DetailFragmentType.fromRelKeys(keys) ?: DetailFragmentType.Project

        val notificationText = R.string.notificationCommentToImage.getFormattedString(
           commenterName,
           commentText
        )

        Notificator.display(ctx) {
            titleRes = R.string.notificationNewComment
            body = notificationText
            intent = createIntent(ctx, entry, keys)
            // Every comment notification uses this same constant id, not an id per comment.
            id = VeroApp.NotificationNewComment
            channelId = "notificationChannelPhotoComment"
            alertOnlyOnce = false
            priority = NotificationCompat.PRIORITY_HIGH
            backStack = BackStacks.workingOrderListAndDetail(keys, fragmentType)
            style = NotificationCompat
               .BigTextStyle()
               .bigText(notificationText)
        }
    }

    /**
     * Nothing happens unless the user may read or write the project chat. The last comment is
     * stored first, and then the live ticker entries for the project are synced from createdOn.
     */
    private suspend fun updateChat(project: ProjectEntry, uploaderId: Long, uploadedName: String, createdOn: String, commentText: String = "", type: CommentType = CommentType.Text) {

        if (canAny(Permission.project_chat_read, Permission.project_chat_write)) {
            project.updateLastCommentAwait(uploaderId, uploadedName, createdOn, commentText, type)
            ctx.syncLiveTickerEntriesForProject(project.id, createdOn)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        // getLong returns 0 when a key is absent, so 0 counts as missing here. Result.failure ends
        // the work without a retry.
        val commentId = inputData.getLong(COMMENT_ID_EXTRA, 0).takeIf { it != 0L } ?: return@withContext Result.failure()
        val projectId = inputData.getLong(PROJECT_ID_EXTRA, 0).takeIf { it != 0L } ?: return@withContext Result.failure()
        // This is the only id that is not checked: 0 goes straight into RelKeys.
        val workingOrderId = inputData.getLong(WO_ID_EXTRA, 0)
        val uploaderId = inputData.getLong(UPLOADED_ID_EXTRA, 0).takeIf { it != 0L } ?: return@withContext Result.failure()
        val createdOn = inputData.getString(CREATED_ON_EXTRA) ?: return@withContext Result.failure()
        val woFileId = inputData.getLong(WO_FILE_ID_EXTRA, 0).takeIf { it != 0L } ?: return@withContext Result.failure()

        val comment = commentRepo.getBy(commentId) ?: return@withContext Result.failure()
        // Despite its name, this variable holds the synced file entry for woFileId. It is not the
        // comment.
        val commentEntry = filesRepo.syncBy(woFileId) ?: return@withContext Result.failure()

        // A blank mime type is filled in from the file path on this entry object, so createIntent
        // can still pick a preview screen.
        if (commentEntry.mimeType.isBlank()) {
            commentEntry.mimeType = commentEntry.filePath.getMimeType()
        }

        val project = projectRepo.fetchById(projectId) ?: return@withContext Result.failure()

        val uploaderName = employeeRepo.fetchNameForChatAwait(uploaderId)
        val keys = RelKeys.fromKtrAanr(projectId, workingOrderId)

        // The chat update runs before the notification. If it throws, no notification is shown.
        updateChat(project, uploaderId, uploaderName, createdOn, comment.text)

        displayNotification(commentEntry, keys, uploaderName, comment.text)

        return@withContext Result.success()
    }

    companion object {

        /**
         * The work only runs while a network is connected. Each call queues a new request, so
         * calling this twice for one comment queues two jobs.
         */
        fun init(uploaderId: Long, commentId: Long, projectId: Long, createdOn: String, workingOrderId: Long, woFileId: Long) {
            val constraints = Constraints
               .Builder()
               .setRequiredNetworkType(NetworkType.CONNECTED)
               .build()
            val workData = workDataOf(
               PROJECT_ID_EXTRA to projectId,
               COMMENT_ID_EXTRA to commentId,
               UPLOADED_ID_EXTRA to uploaderId,
               CREATED_ON_EXTRA to createdOn,
               WO_ID_EXTRA to workingOrderId,
               WO_FILE_ID_EXTRA to woFileId
            )
            val work = OneTimeWorkRequestBuilder<OnNewCommentAddedWorker>()
               .addTag("OnNewCommentAddedWorker")
               .setConstraints(constraints)
               .setInputData(workData)
               .build()

            VeroApp.workManager.enqueue(work)
        }

        /**
         * Routes by mime type. The image check uses substring containment, so "image/png" matches
         * the second test. Image files open PhotoPreviewActivity, "application/pdf" opens the PDF
         * preview state, and anything else gets a chooser for a file in the cache directory named
         * by fileNameSafe.
         */
        fun createIntent(ctx: Context, woFileEntry: WorkingOrderFileEntry, keys: RelKeys, showCommentSection: Boolean = false): Intent {
            val mimeType = woFileEntry.mimeType

            // An empty mime type would be contained in any string, so it is excluded from the image check
            return if (mimeType.isNotEmpty() && (mimeType in "image/jpeg" || mimeType in "image/png")) {
                return ctx.intentFor<PhotoPreviewActivity>(
                   "keys" to keys,
                   "fid" to woFileEntry.id,
                   "showCommentSection" to showCommentSection,
                   "syncAllPhotos" to true
                ).apply {
                    // With NEW_TASK, CLEAR_TASK clears any existing task, so the preview starts as
                    // the root when opened from the notification.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            } else if (mimeType == "application/pdf") {
                return intentForState(
                   ctx, ActivityState.PdfPreviewState(PdfPreviewUI.Companion.Params.fromFile(woFileEntry))
                ).intent
            } else if (mimeType == "") {
                // The empty case is reported to analytics, but it then builds the same chooser
                // intent as the else branch.
                Analytics.reportException(RuntimeException("Could not handle empty mime type delegating it to system"))
                ctx.createChooserIntentFor(
                   File(ctx.cacheDir, woFileEntry.fileNameSafe),
                   woFileEntry.fileNameSafe
                )
            } else {
                ctx.createChooserIntentFor(
                   File(ctx.cacheDir, woFileEntry.fileNameSafe),
                   woFileEntry.fileNameSafe
                )
            }
        }

        /**
         * init and doWork both use these keys. Renaming one stops jobs that were queued under the
         * old name from finding their value, so they fail.
         */
        const val PROJECT_ID_EXTRA = "ProjectId"
        const val WO_ID_EXTRA = "WorkingOrderId"
        const val CREATED_ON_EXTRA = "CreatedOn"
        const val UPLOADED_ID_EXTRA = "UploaderId"
        const val COMMENT_ID_EXTRA = "CommentId"
        const val WO_FILE_ID_EXTRA = "WoFileId"
    }
}
