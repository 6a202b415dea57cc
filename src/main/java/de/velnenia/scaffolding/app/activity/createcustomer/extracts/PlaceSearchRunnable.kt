/*
 * Takes a place autocomplete task together with the list, progress bar and error text it updates,
 * and when run posts every view change to the UI thread of the list's context. A successful task
 * with predictions passes each place id to the PlacesResultCommunication and appends the
 * prediction's full text to the list's TextAdapter. A failed task, a null response and an empty
 * prediction list all show the error view and hide the list. The progress bar is hidden in every
 * branch.
 */
package de.velnenia.scaffolding.app.activity.createcustomer.extracts

import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createcustomer.interfaces.PlacesResultCommunication
import de.velnenia.scaffolding.app.activity.createworkingorder.adapter.TextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import org.jetbrains.anko.runOnUiThread

/**
 * Shows the outcome of a place prediction task on the UI thread: either the predicted places in the list
 * or an error text.
 */
class PlaceSearchRunnable(response: Task<FindAutocompletePredictionsResponse>,
                          recyclerView: RecyclerView,
                          progressBar: ProgressBar,
                          errorTextView: TextView,
                          placesResultCommunication: PlacesResultCommunication
): Runnable {
    private val predictionTask: Task<FindAutocompletePredictionsResponse>
    private val resultsList: RecyclerView
    private val progressBar: ProgressBar
    private val errorView: TextView
    private val placesCommunication: PlacesResultCommunication

    init {
        predictionTask = response
        resultsList = recyclerView
        this.progressBar = progressBar
        errorView = errorTextView
        placesCommunication = placesResultCommunication
    }

    /**
     * The task's result is read only when isSuccessful is true, because Task.getResult throws for
     * a task that did not succeed.
     */
    override fun run() {
        val context = resultsList.context
        context.runOnUiThread {
            if (predictionTask.isSuccessful) {
                showPredictions(predictionTask.result)
            } else {
                // If the exception is null, calling toString on the null message gives the text
                // "null", so the format argument is never null.
                errorView.text = R.string.googlePlacesError.getFormattedStringWithContext(resultsList.context,
                                                                       predictionTask.exception?.localizedMessage.toString())
                errorView.show()
                resultsList.hide()
            }

            progressBar.hide()
        }
    }

    private fun showPredictions(response: FindAutocompletePredictionsResponse?) {
        // A null response, a null prediction list or an empty list all count as errors. For
        // example, zero predictions gives true, so the error view shows and the list hides.
        val hasErrors = response?.autocompletePredictions?.isEmpty() ?: true
        errorView.showIf(hasErrors)
        resultsList.hideIf(hasErrors)

        if (hasErrors) {
            errorView.setText(R.string.noSearchResultsFound)
        } else {
            // The !! is reached only when hasErrors is false, and that requires a non-null
            // response.
            for (prediction in response!!.autocompletePredictions) {
                placesCommunication.addPlace(prediction.placeId)
                (resultsList.adapter as TextAdapter).addText(prediction.getFullText(null).toString())
            }
        }
    }
}
