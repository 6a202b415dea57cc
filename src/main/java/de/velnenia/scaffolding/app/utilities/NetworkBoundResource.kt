/*
 * Drives a database-first load: the first database emission decides, from network availability and
 * the subclass's download strategy, whether to publish the stored data as offline or success, or
 * to fetch from the network. During a fetch the stored data is republished as loading. A
 * successful response is parsed, persisted and then read back from a fresh database query as
 * success, while a failed one republishes the stored data as an error. All states flow through one
 * MediatorLiveData, whose sources are swapped at each step.
 */
package de.velnenia.scaffolding.app.utilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import org.joda.time.DateTime

/**
 * Serves data from the database and, depending on the download strategy,
 * refreshes it from the network before publishing it again.
 */
abstract class NetworkBoundResource<T> {
    private val results = MediatorLiveData<Resource<T>>()

    private fun observeDbSource() {
        val dbSource = fetchFromDb()

        dbSource?.let {
            results.addSource(it) { data ->
                onDbSourceChanged(it, data)
            }
        }
    }

    private fun onDbSourceChanged(dbSource: LiveData<T>, data: T?) {
        // Detached at once so only the first emission picks a path; each branch then re-adds the
        // source with its own observer.
        results.removeSource(dbSource)

        if (VeroApp.context.isNetworkAvailable()) {
            when (val strategy = determineDownloadStrategy(data)) {
                is DownloadStrategy.All -> fetchFromNetwork(dbSource)
                is DownloadStrategy.Delta -> fetchFromNetwork(dbSource, strategy.date)
                is DownloadStrategy.None -> dispatchDbSuccess(dbSource)
            }
        } else {
            results.addSource(dbSource) {
                setOffline(it)
            }
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<T>, lastTimestamp: DateTime? = null) {
        // Until the response arrives, every database emission is republished as loading with the
        // stored data.
        results.addSource(dbSource) {
            setLoading(it)
        }

        val request = if (lastTimestamp == null) prepareCall() else prepareDeltaCall(lastTimestamp)

        // The subclass must return a non-null request for the chosen strategy, since the !! throws
        // otherwise.
        request!!.responseJson { _, response, result ->
            results.removeSource(dbSource)

            if (response.isSuccessful && result is Result.Success) {
                val data = parseNetworkResponse(result.value)

                persistToDatabase(data)

                // A new query is observed here rather than dbSource, so the success state reflects
                // what was just persisted.
                fetchFromDb()?.let {
                    results.addSource(it) { freshData ->
                        setSuccess(freshData)
                    }
                }
            } else {
                results.addSource(dbSource) {
                    results.value = Resource.error(it, R.string.networkError.getAppString())
                }
            }
        }
    }

    private fun dispatchDbSuccess(dbSource: LiveData<T>) {
        results.addSource(dbSource) {
            setSuccess(it)
        }
    }

    private fun setOffline(data: T?) {
        results.value = Resource.offline(data)
    }

    private fun setSuccess(data: T?) {
        results.value = Resource.success(data)
    }

    private fun setLoading(data: T?) {
        results.value = Resource.loading(data)
    }

    fun asLiveData(): LiveData<Resource<T>> {
        observeDbSource()
        return results
    }

    abstract fun fetchFromDb(): LiveData<T>?

    abstract fun determineDownloadStrategy(data: T?): DownloadStrategy

    abstract fun prepareCall(): Request?

    abstract fun prepareDeltaCall(date: DateTime): Request?

    abstract fun parseNetworkResponse(json: FuelJson): T

    abstract fun persistToDatabase(data: T)
}
