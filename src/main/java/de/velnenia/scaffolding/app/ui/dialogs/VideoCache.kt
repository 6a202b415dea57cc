/*
 * Builds ExoPlayer data source factories that read through one shared disk cache in the app's
 * cache directory and fetch misses from the default upstream source; the cache is created on first
 * use and reused afterwards.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import java.io.File
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider

object VideoCache {
    private var cache: SimpleCache? = null

    /**
     * Synchronized so that concurrent first calls cannot each create a SimpleCache over the same
     * folder.
     */
    @Synchronized
    private fun getOrCreateCache(context: Context): SimpleCache {
        if (cache == null) {
            // 200 shifted left by 20 bits is 200 × 1,048,576 = 209,715,200 bytes, beyond which
            // least recently used entries are evicted.
            val maxSize = 200L shl 20 // 200 MB
            cache = SimpleCache(
                File(context.cacheDir, "media"),
                LeastRecentlyUsedCacheEvictor(maxSize),
                StandaloneDatabaseProvider(context)
            )
        }

        return cache as SimpleCache
    }

    fun buildMediaSource(context: Context): CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(getOrCreateCache(context))
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))
}
