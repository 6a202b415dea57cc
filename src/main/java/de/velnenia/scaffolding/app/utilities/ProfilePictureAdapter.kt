/*
 * Base RecyclerView adapter that shows an avatar image for each item id and falls back to a
 * type-specific icon. A map from id to url is seeded with empty strings from the constructor ids.
 * forceLoadPicture uses a cached url directly. Without one, it reads the database, and for
 * resources a sync first, then posts the result to the UI thread. Results are dropped if the view
 * was rebound to another id meanwhile. invalidatePicture stores a sentinel that forces the next
 * load to refetch. onAttachedToRecyclerView must run before any load because it sets context.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.network.syncResourcePicture
import de.velnenia.scaffolding.app.utilities.AdapterType.Employee
import de.velnenia.scaffolding.app.utilities.AdapterType.Resource
import de.velnenia.scaffolding.app.utilities.AdapterType.Vehicle
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.keyList
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.toMutableCopy
import com.squareup.picasso.Callback
import io.realm.Realm
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.runOnUiThread
import java.util.WeakHashMap

abstract class ProfilePictureAdapter<S: RecyclerView.ViewHolder>(resourcesIds: List<Long>,
                                                           val type: AdapterType = Employee,
                                                           private val hasFixedSize: Boolean = true
 ): RecyclerView.Adapter<S>() {
	/**
	 * Stored in the cache in place of a url to mark an id whose picture must be fetched again.
	 */
	private val forceDownloadTag = "forceDownload"

	/**
	 * Latest id requested for each view, so a lookup finishing after the view was rebound is dropped.
	 */
	private val requestedIds = WeakHashMap<ImageView, Long>()

	/**
	 * Assigned in onAttachedToRecyclerView. Using it earlier, for example through runOnUiThread,
	 * throws an uninitialized property exception.
	 */
	protected lateinit var context : Context
	protected lateinit var recyclerView: RecyclerView
	
	/**
	 * This map holds the picture cache (id, imageUrl)
	 * It will be exposed over getPictureCache().
	 * The call is Lazy and thread safe (synchronized as default mode).
	 * It will be initialized on first call through getPictureCache()
	 */
	private val pictureCache: HashMap<Long, String> by lazy {
		// An empty string means no url is known yet. Duplicate ids collapse into one key.
		val map = resourcesIds.associate { it to "" }
		map.toMutableCopy()
	}

	companion object {
		/**
		 * Only the Resource type triggers a server sync. Other types simply read the stored url
		 * again.
		 */
		private fun <S: RecyclerView.ViewHolder>syncAndFetchPictureUrl(adapter: ProfilePictureAdapter<S>, id: Long): String? {
			when (adapter.type) {
				Resource -> syncResourcePicture(id)
				else -> {}
			}

			return fetchPictureUrl(adapter, id)
		}

		private fun <S: RecyclerView.ViewHolder>fetchPictureUrl(adapter: ProfilePictureAdapter<S>, id: Long): String? {
			return when (adapter.type) {
				Employee -> fetchEmployeePictureUrl(id)
				Vehicle, Resource -> ResourceEntry.fetchPictureUrl(id)
	        }
		}
		
		/**
		 * A blank stored url is reported as null, so forceLoadPicture falls through to the sync
		 * path instead of loading an empty url.
		 */
		private fun fetchEmployeePictureUrl(id: Long): String? {
			Realm.getDefaultInstance().use { db ->
				val emp = EmployeeEntry.fetchByPnr(id, db)
				return if (emp?.profilePictureUrl.isNullOrBlank()) null else emp?.profilePictureUrl
			}
        }
		
		private fun <S: RecyclerView.ViewHolder>loadPicture(
			adapter: ProfilePictureAdapter<S>,
			id: Long,
			avatar: ImageView,
			avatarIcon: ImageView,
			url: String
		) {
			// The url is cached before it is checked, so a later bind of the same id reuses it
			// without touching the database.
			adapter.getPictureCache()[id] = url
			if (adapter.getPictureCache()[id].isNullOrBlank()) {
				avatar.setVisibility(View.INVISIBLE)
				avatarIcon.imageResource = if (adapter.type.isEmployee()) {
					R.drawable.account
				} else {
					R.drawable.car
				}
				
				avatarIcon.show()
				// The tag is cleared so the skip check in forceLoadPicture does not treat this
				// view as already showing the picture.
				avatar.tag = ""
			}
			else {
				avatar.show()
				Picasso.get()
					.load(url)
					.fit()
					.centerCrop()
					.into(avatar, object: Callback {
						override fun onSuccess() {
							avatar.show()
							avatarIcon.hide()
							// The tag records which id is displayed. For example, with tag "42"
							// and id 42, forceLoadPicture does nothing unless the entry was
							// invalidated.
							avatar.tag = id.toString()
						}
						
						// On a failed download the icon stays visible and the cleared tag lets the
						// next bind retry.
						override fun onError(exception: Exception) {
							avatarIcon.show()
							avatar.visibility = View.INVISIBLE
							avatar.tag = ""
						}
					})
			}
		}
		
		private fun <S: RecyclerView.ViewHolder>showDefaultPicture(adapter: ProfilePictureAdapter<S>, avatar: ImageView, avatarIcon: ImageView) {
			// Runs on the UI thread so it can be called from any thread.
			adapter.context.runOnUiThread {
				avatar.visibility = View.INVISIBLE
				avatarIcon.visibility = View.VISIBLE
				avatar.tag = ""
			}
		}
	}
	
	fun forceLoadPicture(id: Long, avatar: ImageView, avatarIcon: ImageView) {
		// Cancels a pending Picasso load into this view, so an image for a previously bound id
		// cannot arrive after rebinding.
		Picasso.get().cancelRequest(avatar)
		// Each background result compares against this entry and is discarded unless the view
		// still wants the same id.
		requestedIds[avatar] = id
		avatarIcon.imageResource = if (type.isEmployee()) {
			R.drawable.account
		} else {
			R.drawable.car
		}
		
		// Work happens only if the view does not already show this id, or if the entry was
		// invalidated.
		if (avatar.tag != id.toString() || getPictureCache()[id] == forceDownloadTag) {
			val url = getPictureCache()[id]
			val forceDownload = url == forceDownloadTag
			
			if (url.isNullOrBlank() || forceDownload) {
				showDefaultPicture(this, avatar, avatarIcon)
				// If no url has been found on the cache OR a download is forced, request the db now.
				asyn {
					// A forced download skips the local read and goes straight to sync-and-fetch.
					// For employees, that path rereads the database without syncing.
					val dbUrl = if (forceDownload) {
						null
					} else {
						fetchPictureUrl(this@ProfilePictureAdapter, id)
					}
					
					if (dbUrl == null) {
						// Request a sync from the server, then read the url again
						val employeeUrl = syncAndFetchPictureUrl(this@ProfilePictureAdapter, id)
						if (employeeUrl == null) {
							context.runOnUiThread {
								if (requestedIds[avatar] == id) showDefaultPicture(this@ProfilePictureAdapter, avatar, avatarIcon)
							}
						} else {
							context.runOnUiThread {
								if (requestedIds[avatar] == id) loadPicture(this@ProfilePictureAdapter, id, avatar, avatarIcon, employeeUrl)
							}
						}
					} else {
						context.runOnUiThread {
							if (requestedIds[avatar] == id) loadPicture(this@ProfilePictureAdapter, id, avatar, avatarIcon, dbUrl)
						}
					}
				}
			} else {
				// A non-blank cached url is loaded directly, with no database access.
				loadPicture(this, id, avatar, avatarIcon, url)
			}
		}
	}
	
	/**
	 * Marks the picture of the given id to be downloaded again and notifies that the data has changed.
	 */
	fun invalidatePicture(id: Long) {
		// This also adds the id to the cache if it was absent, which adds a key to the item id
		// list.
		getPictureCache()[id] = forceDownloadTag
		notifyDataSetChanged()
	}
	
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		context = recyclerView.context
		this.recyclerView = recyclerView
		(recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
		recyclerView.setHasFixedSize(hasFixedSize)
		recyclerView.setItemViewCacheSize(20)
		recyclerView.isDrawingCacheEnabled = true
		recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
	}

	/**
	 * Allows to update the ids without recreating the adapter, Items with the same id do not get overwritten
	 */
	fun updateIds(ids: List<Long>) {
		ids.forEach {
			// Existing urls, including the force-download marker, are kept and new ids start
			// empty. Ids missing from the list stay in the cache.
			getPictureCache()[it] = getPictureCache()[it] ?: ""
		}
	}
	
	@JvmName("pictureCacheMap")
	private fun getPictureCache(): HashMap<Long, String> = pictureCache
	/**
	 * A position maps to the key at that index of the cache's keyList(), so item ids follow the
	 * map's key order.
	 */
	override fun getItemId(position: Int): Long = getPictureCache().keyList()[position]
}
