package de.velnenia.scaffolding.app.features.feedback

/**
 * Because T is covariant, Loading and Failure, typed as Resource<Nothing>, fit any Resource<T>.
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()
    sealed class Success<T>(val data: T) : Resource<T>() {
        /**
         * Indicates a [Success] from the local cache. It also contains the updated [data].
         */
        class FromCache<T>(data: T) : Success<T>(data)

        /**
         * Indicates that the [data] is newly fetched and not from the cache.
         */
        class FromNetwork<T>(data: T) : Success<T>(data)
    }

    data class Failure(val reason: String) : Resource<Nothing>()
}
