package de.velnenia.scaffolding.app.utilities.view

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.network.syncCommentsForFile
import de.velnenia.scaffolding.app.ui.adapters.list.CommentAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.scrollToBottom
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.uiThread

/**
 * Manages comment stuff within UI.
 *
 * This is just being a simple container class to manage sending and showing comments.
 */
class CommentViews(
    val root: ConstraintLayout,
    internal val commentRecyclerView: RecyclerView,
    internal val chatEditText: EditText,
    private val sendButton: ImageView,
    internal val fid: Long,
    val commentType: CommentResourceType,
    val act: Activity
) {

    /**
     * The adapter is attached as soon as this object is built, so the list is wired up before any
     * comments are loaded.
     */
    internal val adapter = CommentAdapter(act, commentType = commentType).also {
        commentRecyclerView.adapter = it
    }

    /**
     * Called whenever user sends a comment
     */
    internal fun onSend(s: String) {
        val entry = CommentEntry.generateComment(fid, s, type = commentType)

        // The comment is added to the list before syncing, so it shows at once instead of after
        // the network round trip.
        adapter.addTopLevelComment(entry)

        asyn {
            runBlocking {
                // The position is read when the background block runs and points at whatever item
                // is last at that moment.
                adapter.syncAndUpdateForFid(fid = fid, index = adapter.itemCount - 1)
            }
        }
    }

    /**
     * Adds a text changed listener to user editText and handles sendbutton state
     */
    fun addTextChangeListener() = chatEditText.onTextChanged { s ->
        if (s.isBlank()) {
            sendButton.setTintRes(R.color.disabled_button)
            sendButton.isClickable = false
        } else {
            sendButton.setTintRes(R.color.primary)

            // The click handler is replaced on every non-blank change, so it always holds the
            // latest text in s.
            sendButton.makeClickableWithRipple {
                sendButton.hideSoftKeyboard()
                // Clearing fires the text listener with blank text, which disables the button. s
                // was captured earlier, so onSend still gets the typed text.
                chatEditText.setText("")
                onSend(s)
            }
        }
    }

    /**
     * Downloads available comments for this fid
     * and puts them into the adapter and into the recycler
     */
    fun downloadAndShowComment() {
        asyn {
            val entries = runBlocking {
                syncCommentsForFile(fid, commentType)
            }

            // The list is only updated on the UI thread, after the blocking sync on the worker
            // thread has returned.
            uiThread {
                adapter.updateComments(entries)
                commentRecyclerView.scrollToBottom()
            }
        }
    }
}
