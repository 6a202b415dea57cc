/*
 * Shows comments in a RecyclerView as one flat list in which each top-level comment is followed by
 * its direct replies, sorted by id. Local changes (append, insert reply, edit, delete) edit that
 * list in place, send the matching narrow notify call and then scroll through scrollToItem, which
 * also reports the position to scrollCallback. A reply is built on a background thread and
 * inserted on the UI thread at once. It is then synced on IO, after which either the inserted row
 * is marked synced or the attached bottom sheet gets the sync result. Creator names are read from
 * Realm once per employee id and cached.
 */
package de.velnenia.scaffolding.app.ui.adapters.list

import android.app.Activity
import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import net.danlew.android.joda.DateUtils

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SyncStatus
import de.velnenia.scaffolding.app.network.syncCommentsForFile
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.CommentResult
import de.velnenia.scaffolding.app.ui.dialogs.ModifyCommentDialog
import de.velnenia.scaffolding.app.utilities.ProfilePictureAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.asColorInt
import de.velnenia.scaffolding.app.utilities.extensions.flashBackground
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.scrollToPos
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.view.CommentsBottomSheet
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.uiThread

/**
 * The base adapter gets the creator ids of the comments passed at construction, for loading their
 * profile pictures.
 */
class CommentAdapter(act: Activity,
                     comments: List<CommentEntry> = emptyList(),
                     val bottomSheet: CommentsBottomSheet? = null,
                     private val commentType: CommentResourceType = CommentResourceType.Files,
                     private val scrollCallback: ((Int) -> Unit)? = null
) : ProfilePictureAdapter<AvatarTripleLineCommentVH>(comments.map { it.createdBy }) {
    private val activity        = act
    // insertComment and removeComment rely on the grouped order, with replies directly after their
    // parent, so every change must keep it.
    private val comments        = groupReplies(comments)

    // Keyed by employee id and never cleared, so each name is read from Realm at most once while
    // the adapter lives.
    private val nameCache       = mutableMapOf<Long, String>()
    // Id of a comment whose row should flash once when its view is next attached;
    // onViewAttachedToWindow resets it to null after flashing.
    var animateItemId: Long?    = null

    override fun getItemCount() = comments.size

    private fun getCreatorName(id: Long) : String {
        // A Realm instance is opened only on a cache miss, and use closes it again after the
        // lookup.
        return nameCache.getOrPut(id) {
            Realm.getDefaultInstance().use { EmployeeEntry.fetchNameSafe(id, it) }
        }
    }

    private fun scrollToItem(position: Int) {
        recyclerView.scrollToPos(position, 0)

        scrollCallback?.invoke(position)
    }


    // Returns -1 without changes if an equal entry is already listed, otherwise the index it was
    // inserted at, which syncAndUpdateForFid later uses to mark the row synced.
    private fun insertComment(parentId: Long, entry: CommentEntry): Int {
        if (comments.contains(entry)) {
            return -1
        }

        // Find the latest reply for id
        val lastIndex = comments.indexOfLast { it.parentId == parentId }
        // Example: for [A(id 1), reply(parent 1), B(id 5)], a new reply to 1 has lastIndex 1 and
        // goes in at 2; with no replies yet it goes right after A, at 1; if neither is found,
        // firstIndex is -1 and it goes in at 0.
        val firstIndex = if (lastIndex != -1) lastIndex
        else comments.indexOfFirst { it.id == parentId }
        val insertIndex = firstIndex + 1

        comments.add(insertIndex, entry)

        notifyItemInserted(insertIndex)
        scrollToItem(insertIndex)

        return insertIndex
    }

    private fun removeComment(entry: CommentEntry, index: Int) {
        val id = entry.id
        val sizeBefore = comments.size
        // Removes the comment and its direct replies. For a top-level comment at index 3 with two
        // replies, the size drops by 3, so rows 3 to 5 are reported removed.
        comments.removeAll { it.id == id || it.parentId == id }
        // The comment and its replies follow each other in the list
        notifyItemRangeRemoved(index, sizeBefore - comments.size)

        scrollToItem(index)
    }

    private fun replaceComment(entry: CommentEntry) {
        val id = entry.id
        // Matches by id, so the edited copy takes the old entry's place and its replies stay where
        // they are.
        val offset = comments.indexOfFirst { it.id == id }
        comments[offset] = entry
        notifyItemChanged(offset)

        scrollToItem(offset)
    }

    private fun groupReplies(list: List<CommentEntry>) : MutableList<CommentEntry> {
        val result = mutableListOf<CommentEntry>()

        // TopLevel
        val topLevelComments = list.filter { it.isTopLevelComment }.sortedBy { it.id }
        // The linked map keeps the sorted top-level order. A reply whose parentId matches no
        // top-level comment in the list is left out of the result.
        topLevelComments.associateWithTo(linkedMapOf()) { topLevel ->
            list.filter { it.parentId == topLevel.id }
                    .sortedBy { it.id }
        }
                .forEach {(topLevelComment, replies) ->
                    result += topLevelComment
                    result += replies
                }

        return result
    }

    fun addTopLevelComment(wrappedComment: CommentEntry) {
        if (comments.contains(wrappedComment)) return
        // Appended at the end with no regrouping, so a new top-level comment shows last until the
        // next updateComments.
        comments += wrappedComment
        notifyItemInserted(comments.lastIndex)
        scrollToItem(comments.lastIndex)
    }

    /**
     * Merges the given comments into the list and refreshes the dataset
     */
    fun updateComments(newComments: List<CommentEntry>, scrollToId: Long? = null) {
        // distinct keeps the first of entries that are equal under CommentEntry's equality.
        // Putting newComments first makes their versions win over entries already shown.
        val toBeApplied = groupReplies((newComments + comments).distinct())
        comments.update(toBeApplied)
        // Regrouping can move any row, so the whole dataset is refreshed rather than a range.
        notifyDataSetChanged()

        // Scroll to the given comment or else to the end
        val scrollToIndex = comments.indexOfFirstOrNull { it.id == scrollToId } ?: comments.lastIndex
        scrollToItem(scrollToIndex)
    }

    fun clearComments() {
        comments.clear()
        notifyDataSetChanged()
    }

    // Holders are recycled, so each bind helper sets its view state in both directions instead of
    // only changing it.
    override fun onBindViewHolder(holder: AvatarTripleLineCommentVH, position: Int) {
        val entry = comments[position]

        val name = getCreatorName(entry.createdBy)
        holder.bindEntry(entry)
        holder.bindSyncState(entry)
        holder.bindLikeState(entry)
        holder.bindLongClick(entry)

        holder.name.text = name
        holder.comment.text = entry.text

        forceLoadPicture(entry.createdBy, holder.avatar, holder.avatarIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AvatarTripleLineCommentVH(LayoutInflater.from(context).inflate(R.layout.avatar_triple_line_comment, parent, false))

    /**
     * Flashes the attached item if it is the one to animate.
     */
    override fun onViewAttachedToWindow(holder: AvatarTripleLineCommentVH) {
        super.onViewAttachedToWindow(holder)

        if (animateItemId != null) {
            // -1 means the holder has no adapter position yet, so there is no entry to compare.
            val adapterPosition = recyclerView.getChildAdapterPosition(holder.root)
                    .takeIf { it != -1 } ?: return
            val entry = comments[adapterPosition]

            // Flash the item
            if (animateItemId == entry.id) {
                holder.itemView.flashBackground(R.color.primary, 1)
                animateItemId = null
            }
        }
    }

    private fun AvatarTripleLineCommentVH.bindSyncState(entry: CommentEntry) {
        // Resource 0 clears the icon for synced comments; any other status shows the clock.
        val drawable = if (entry.syncStatus == SyncStatus.Synced) 0 else R.drawable.clock

        state.imageResource = drawable
    }

    private fun AvatarTripleLineCommentVH.bindLikeState(entry: CommentEntry) {
        // A thumbs-up comment shows the like icon in place of its text.
        if (entry.isThumbsUp()) {
            likeState.show()
            comment.hide()
        }
        else {
            likeState.hide()
            comment.show()
        }
    }

    private fun AvatarTripleLineCommentVH.bindLongClick(entry: CommentEntry) {
        // Only comments created by the current user (Prefs.pnr) open the edit/delete dialog. Other
        // rows are made not long-clickable, so a holder reused from the user's own comment does
        // not react.
        if (entry.createdBy == Prefs.pnr) {
            itemView.setOnLongClickListener {
                // Position of the item when it was long clicked
                val position = adapterPosition

                ModifyCommentDialog(entry, activity, commentType) {
                    when (it) {
                        is CommentResult.EditSuccess -> replaceComment(it.modifiedComment)
                        is CommentResult.DeleteSuccess -> removeComment(entry, position)
                        is CommentResult.Failure -> {}
                    }
                }
                true
            }
        }
        else itemView.isLongClickable = false
    }

    private fun AvatarTripleLineCommentVH.bindEntry(entry: CommentEntry) {
        bindIndent(entry)

        // Disable reply if not top level
        if (entry.isTopLevelComment) {
            bindReplyText(entry)
        }
        else {
            // Replies cannot be replied to, so the click set up for a top-level row is turned off.
            disableClick()

            // A reply's info line shows only the edit time relative to now; top-level rows prefix
            // it with an accent-coloured reply label.
            info.text = R.string.edited.s() + " " + DateUtils.getRelativeTimeSpanString(this@CommentAdapter.context, entry.editedOn.fromServerDateTimeRobust()).toString()
        }
    }

    /**
     * Indent nested comments or reset
     */
    private fun AvatarTripleLineCommentVH.bindIndent(entry: CommentEntry) {
        (root.layoutParams as RecyclerView.LayoutParams).apply {
            // Replies are indented 32dp. Top-level rows get 0, which resets a holder reused from a
            // reply.
            leftMargin = root.context.dip(if (entry.isTopLevelComment) 0 else 32)
        }
    }

    private fun AvatarTripleLineCommentVH.disableClick() {
        itemView.isClickable = false
    }

    private fun AvatarTripleLineCommentVH.bindReplyText(entry: CommentEntry) {
        info.text = buildSpannedString {
            color(R.color.accent.asColorInt()) {
                append(R.string.doReply.s())
            }

            append(" \u2022 ")

            append(R.string.edited.s() + " " + DateUtils.getRelativeTimeSpanString(this@CommentAdapter.context, entry.editedOn.fromServerDateTimeRobust()).toString())
        }

        // Make clickable with ripple
        itemView.makeClickableWithRipple {
            // The :thumbsup: token is swapped for a literal character before the text is shown as
            // the dialog content.
            val replyText = entry.text.replace(":thumbsup:", "\uD83D\uDC4D")
            // alwaysCallInputCallback runs the input callback on every change, so the reply button
            // stays disabled while the input is blank.
            MaterialDialog.Builder(this@CommentAdapter.context)
                    .title(R.string.doReply.s())
                    .content(replyText)
                    .alwaysCallInputCallback()
                    .negativeText(R.string.cancel)
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .onPositive_(R.string.doReply) {
                        val targetId = entry.targetId

                        // The reply takes the clicked top-level comment as parent and inherits its
                        // target id.
                        replyToComment(entry.id, targetId, it.inputEditText!!.text())
                    }
                    .input(R.string.reply.s(), "") { materialDialog, charSequence ->
                        materialDialog.getActionButton(DialogAction.POSITIVE).isEnabled = charSequence.isNotBlank()
                    }
                    .show()
        }
    }

    private fun replyToComment(parentId: Long, targetId: Long, text: String) {
        asyn {
            // The comment is built off the UI thread; only the list change and notify below run on
            // the UI thread.
            val replyComment = CommentEntry.generateComment(targetId, text, parentId, commentType)

            uiThread {
                // Insert the comment locally first, then sync in the background
                val insertedCommentIndex = insertComment(parentId, replyComment)

                asyn {
                    // runBlocking lets the suspend sync run on the background thread that asyn
                    // provides.
                    runBlocking {
                        // Do all the syncing in a blocking manner
                        syncAndUpdateForFid(targetId, insertedCommentIndex)
                    }
                }
            }
        }
    }

    // Without a bottom sheet, the sync callback marks the row at index synced on the UI thread;
    // index -1, as returned for a duplicate, skips that. With a bottom sheet, the sheet is given
    // the sync result instead.
    suspend fun syncAndUpdateForFid(fid: Long, index: Int = -1) = withContext(Dispatchers.IO) {
        if (bottomSheet == null) syncCommentsForFile(fid, commentType) {
            if (index != -1) activity.runOnUiThread {
                // Uses the index from insertComment, which points at the reply as long as the list
                // has not changed since it was inserted.
                comments[index].syncStatus = SyncStatus.Synced
                notifyItemChanged(index)
                scrollToItem(index)
            }
        }
        else {
            val safeResult = syncCommentsForFile(fid, commentType)

            // the sheet's views belong to the main thread
            withContext(Dispatchers.Main) { bottomSheet.update(safeResult) }
        }
    }
}
