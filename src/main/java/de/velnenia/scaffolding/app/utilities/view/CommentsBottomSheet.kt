/*
 * Shows and manages a collapsible comments sheet for one file inside a host activity. Construction
 * wires a CommentAdapter into the list and sets up the sheet behavior, the peek bar, the send
 * button and the input touch handling. loadComments fetches comments from a cache or by syncing,
 * off the main thread, then hands them to update. update switches between the placeholder and the
 * list and refreshes the peek count. The host hears about count changes through onNewComment and
 * about sheet state changes through onBottomSheetToggled.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.PhotoPreviewActivity
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.network.syncCommentsForFile
import de.velnenia.scaffolding.app.ui.adapters.list.CommentAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.dpToPixel
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import de.velnenia.scaffolding.app.utilities.extensions.setBottomSheetCallback
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toggleState
import de.velnenia.scaffolding.databinding.BottomSheetCommentsBinding
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.anko.uiThread

/**
 * All setup runs in init as soon as an instance exists, so the binding must already be inflated;
 * commentId becomes the item to animate after loadComments.
 */
data class CommentsBottomSheet(
    val act: AppCompatActivity, val binding: BottomSheetCommentsBinding, val fid: Long,
    val commentId: Long?,
    private val onNewComment: (Int) -> Unit,
    private val onBottomSheetToggled: (Int) -> Unit
) {

    /**
     * BottomSheetBehavior.from throws unless bottomSheetLayout is a direct child of a
     * CoordinatorLayout; being lazy, it resolves on first use in setupBehavior.
     */
    val behavior: BottomSheetBehavior<LinearLayout> by lazy { BottomSheetBehavior.from(binding.bottomSheetLayout) }

    /**
     * The adapter reports its new count; the host is told first, then the peek text is rebuilt
     * from the adapter's itemCount.
     */
    private val commentAdapter =
        CommentAdapter(act, bottomSheet = this) { count ->
            onNewComment(count)
            updatePeekText()
        }

    init {
        // The adapter must be attached before anything calls updatePeekText, because that reads
        // the count through recyclerView.adapter and falls back to 0 without it.
        binding.recyclerView.adapter = commentAdapter
        setupPeekLayout()
        setupBehavior()
        setupInputLayout()
        setupInputTouch()
        // Hides the photo metadata once the input layout gets close to the top of the screen
        binding.inputLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val isOverAppBar = v.top < dpToPixel(50, act)
            (act as? PhotoPreviewActivity)?.binding?.appbar?.run {
                val params = layoutParams as ViewGroup.LayoutParams
                (act as? PhotoPreviewActivity)?.binding?.metaDataLayout?.hideIf(
                    isOverAppBar
                )
                layoutParams = params
            }
        }
    }

    private fun setupBehavior() {
        behavior.peekHeight = 56.dp
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // Only COLLAPSED and EXPANDED swap the chevron; other states such as dragging or settling
        // keep the current icon but are still reported to the host.
        behavior.setBottomSheetCallback(onStateChanged = { _, state ->
            when (state) {
                BottomSheetBehavior.STATE_COLLAPSED -> binding.collapse.loadVectorDrawable(
                    R.drawable.chevron_up,
                    tintColor = R.color.secondaryText
                )
                BottomSheetBehavior.STATE_EXPANDED -> binding.collapse.loadVectorDrawable(
                    R.drawable.chevron_down,
                    tintColor = R.color.secondaryText
                )
            }
            onBottomSheetToggled(state)
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onInputTouched(v: View, event: MotionEvent): Boolean {
        // Stops the parent from taking over drags that start on the input, so text scrolling or
        // selection is not turned into sheet movement; ACTION_MASK strips the pointer-index bits
        // before the ACTION_UP check.
        binding.root.parent.requestDisallowInterceptTouchEvent(true)
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            binding.root.parent.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event to the EditText's own handling.
        return false
    }

    private fun setupPeekLayout() {
        binding.peekLayout.setOnClickListener {
            behavior.toggleState()
        }
    }

    private fun updatePeekText() {
        val count = binding.recyclerView.adapter?.itemCount ?: 0
        // With an adapter count of 0, quantityString picks the zero/other plural form, so the bar
        // never shows a stale number.
        binding.peekText.text = quantityString(R.plurals.numberOfComments, count)
    }

    fun update(comments: List<CommentEntry>, animatePost: Long? = null) {
        // An empty list clears the adapter too, so itemCount and the peek text drop to 0.
        if (comments.isEmpty()) {
            commentAdapter.clearComments()
            binding.recyclerView.hide()
            binding.placeholder.show()
        } else {
            binding.placeholder.hide()
            commentAdapter.animateItemId = animatePost
            commentAdapter.updateComments(comments, animatePost)
            binding.recyclerView.show()
        }
        updatePeekText()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupInputTouch() {
        binding.inputText.setOnTouchListener(::onInputTouched)
    }

    private fun setupInputLayout() {
        // Each text change re-registers the send click with the latest input, so the handler
        // always sends what is currently typed, trimmed.
        binding.inputText.onTextChanged { input ->
            if (input.isBlank()) {
                binding.sendComment.loadVectorDrawable(
                    R.drawable.send,
                    tintColor = R.color.disabled_button
                )
                binding.sendComment.isClickable = false
            } else {
                binding.sendComment.loadVectorDrawable(R.drawable.send, tintColor = R.color.primary)
                binding.sendComment.makeClickableWithRipple(call = {
                    act.hideSoftKeyboard()
                    binding.inputText.setText("")
                    sendComment(input.trim())
                })
            }
        }
    }

    /**
     * launchWhenCreated holds the work until the activity is at least CREATED; the sync runs first
     * and the new comment is added to the list afterwards.
     */
    private fun sendComment(input: String) = act.lifecycleScope.launchWhenCreated {
        val comment = CommentEntry.generateComment(fid, input)
        commentAdapter.syncAndUpdateForFid(fid)
        withContext(Dispatchers.Main) {
            binding.placeholder.hide()
            commentAdapter.addTopLevelComment(comment)
            binding.recyclerView.show()
        }
    }

    fun hide() {
        binding.root.hide()
    }

    fun show() {
        binding.root.show()
    }

    /**
     * The default cache is a new map on every call, so unless the caller passes a shared map, each
     * call syncs again.
     */
    fun loadComments(fid: Long, cache: MutableMap<Long, List<CommentEntry>> = mutableMapOf()) {
        // Returns the cached comments of the file, syncing and caching them on the first request
        suspend fun fetchComments(
            cache: MutableMap<Long, List<CommentEntry>>,
            fid: Long
        ): List<CommentEntry> {
            return if (cache.containsKey(fid)) {
                // A key that is present but maps to null raises an error instead of triggering a
                // new sync.
                cache[fid] ?: error("Caching failure for $fid")
            } else {
                syncCommentsForFile(fid).also {
                    cache[fid] = it
                }
            }
        }

        asyn {
            // runBlocking holds the background thread of asyn until the fetch finishes, so the log
            // and UI steps see the full result.
            val comments = runBlocking { fetchComments(cache, fid) }
            Log2.logger.log("Fetched ${comments.size}comments for $fid")
            uiThread {
                // The constructor's commentId, not this method's fid, picks which comment is
                // animated.
                update(comments, commentId)
            }
        }
    }

    companion object {
        /**
         * Both callbacks default to no-ops for callers that do not need them.
         */
        fun create(
            act: AppCompatActivity, binding: BottomSheetCommentsBinding, fid: Long,
            commentId: Long?,
            onCommentsChanged: (Int) -> Unit = {},
            onBottomSheetToggled: (Int) -> Unit = {}
        ) = CommentsBottomSheet(act, binding, fid, commentId, onCommentsChanged, onBottomSheetToggled)
    }
}
