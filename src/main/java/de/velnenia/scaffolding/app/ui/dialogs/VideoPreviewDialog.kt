/*
 * Plays one video from a URI full screen in a dialog-style activity, using an ExoPlayer whose
 * media source factory comes from VideoCache. A player is built on resume when none exists and
 * released on stop. Releasing captures the item index, position and play state into fields. The
 * next build seeks to them, and the saved-state callbacks write them to and read them from a
 * Bundle. A playback error is reported to analytics, shown as a toast and closes the activity.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.databinding.DialogVideoPreviewBinding

import kotlinx.parcelize.Parcelize

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class VideoPreviewDialog(val params: Params) : UI() {
    /**
     * Inflated once on first access with the activity's inflater, then reused by every later
     * access through binding.
     */
    private val bindingLazy: Lazy<DialogVideoPreviewBinding> = lazy { DialogVideoPreviewBinding.inflate(act.layoutInflater) }
    private val binding get() = bindingLazy.value

    private var player: ExoPlayer? = null

    private var playWhenReady = true // default = true
    /**
     * -1 means no position has been captured yet, so startPlayback skips the seek; any other value
     * comes from releasePlayer or from restored state.
     */
    private var lastWindowIndex = -1 // default = -1
    private var lastPosition = 0L // default = 0

    /**
     * Any playback error ends the screen: the code picks a message, the error is wrapped as the
     * cause of a new exception for analytics, then the activity finishes.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)

            // 2001: network connection failed, 4001: decoder initialization failed
            val errorMsg = when (error.errorCode) {
                2001 -> R.string.internetRequired
                4001 -> R.string.videoPreviewDecoderInitFailureMessage
                else -> R.string.error
            }

            Analytics.reportException(Exception("Could not play video (${error.errorCode})", error))
            Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show()
            act.finish()
        }
    }


    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        // Keeps the display awake during playback and lets the device sensor choose the
        // orientation, so rotating the device rotates the video.
        act.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        act.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        AnkoInternals.addView(act, binding.root)

        return binding.root
    }

    override fun onViewCreated() {
        super.onViewCreated()

        binding.close.setOnClickListener { act.finish() }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen hides the bars again.
        hideSystemUi()

        // After onStop has released the player this is null, so resuming rebuilds it from the
        // captured index and position; a resume without a prior stop keeps the running player.
        if (player == null) {
            startPlayback()
        }
    }

    private fun hideSystemUi() {
        binding.videoView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onSavedState(savedInstanceState: Bundle) {
        savedInstanceState.putInt(WINDOW, lastWindowIndex)
        savedInstanceState.putLong(POSITION, lastPosition)
        savedInstanceState.putBoolean(IS_PLAYING, playWhenReady)
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        // Stored values win; a missing key keeps the current index or position.
        lastWindowIndex = savedInstanceState.getInt(WINDOW, lastWindowIndex)
        lastPosition = savedInstanceState.getLong(POSITION, lastPosition)
        playWhenReady = savedInstanceState.getBoolean(IS_PLAYING, false)
    }

    override fun onStop() {
        super.onStop()

        releasePlayer()
    }

    private fun startPlayback() {
        // The media item, play-when-ready flag and any seek are all set before prepare, and the
        // field is assigned only once the player is fully configured.
        val exoPlayer = ExoPlayer.Builder(act)
                .setMediaSourceFactory(DefaultMediaSourceFactory(VideoCache.buildMediaSource(act)))
                .setHandleAudioBecomingNoisy(true)
                .build()

        val uri = params.fileUri
        binding.videoView.setPlayer(exoPlayer)

        // Prepare the player with the source.
        val mediaItem = MediaItem.Builder().setUri(uri).build()

        exoPlayer.addListener(playerListener)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.setPlayWhenReady(playWhenReady)

        // if state was saved before (pause or orientation change for example)
        // seek to last window index and last position
        if (lastWindowIndex != -1) {
            // Example: a release at item 0 after 12000 ms gives seekTo(0, 12000), so playback
            // resumes 12 seconds in.
            exoPlayer.seekTo(lastWindowIndex, lastPosition)
        }

        exoPlayer.prepare()

        player = exoPlayer
    }

    private fun releasePlayer() {
        player?.let {
            // save current state for later
            lastPosition = it.currentPosition
            lastWindowIndex = it.currentMediaItemIndex
            // isPlaying is false while paused or buffering, so a paused video comes back paused.
            playWhenReady = it.isPlaying

            // then release player
            it.release()
            it.removeListener(playerListener)
        }
        // Clearing the field lets the next onResume build a fresh player.
        player = null
    }

    companion object {
        /**
         * Bundle keys for the three fields written in onSavedState and read in onRestoreState.
         */
        const val POSITION = "position"
        const val IS_PLAYING = "isPlaying"
        const val WINDOW = "window"

        /**
         * Parcelable so the file URI can be stored in a Bundle or an Intent.
         */
        @Parcelize
        data class Params(val fileUri: Uri) : Parcelable
    }
}
