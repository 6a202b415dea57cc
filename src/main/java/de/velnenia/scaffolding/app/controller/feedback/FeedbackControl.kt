/*
 * Posts the text typed on the feedback detail screen as a comment and refreshes the screen when
 * the post succeeds. A progress dialog stays up while the asyn block sends the message text, a
 * fixed project id and the feedback id as JSON. Back on the UI thread, success clears the input
 * and reloads the comments, and failure shows a network error toast.
 */
package de.velnenia.scaffolding.app.controller.feedback

import android.widget.Toast
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.text
import org.jetbrains.anko.uiThread

fun de.velnenia.scaffolding.app.ui.feedback.FeedbackDetailUi.postText() {
    // progress(true, 0) makes the dialog indeterminate, and cancelable(false) keeps the user from
    // dismissing it, so the message cannot be resent while the request runs.
    val progressDialog = com.afollestad.materialdialogs.MaterialDialog
        .Builder(act).content(de.velnenia.scaffolding.R.string.sendingMessage)
        .progress(true, 0).cancelable(false).show()

    asyn {
        val body = com.github.salomonbrys.kotson.jsonObject(
            "comment" to message.text(),
            "project_id" to 25,
            "iid" to id
        )

        val result =
            Fuel.post("feedbacks/comments").body(body).responseJson()

        uiThread {
            progressDialog.dismiss()
            // The HTTP status and the JSON parse must both succeed, so a 2xx reply whose body
            // cannot be parsed still shows the error toast.
            if (result.second.isSuccessful && result.third is Result.Success) {
                message.setText("")
                preload.show()
                messageLayout.hide()
                // Clearing the old comment views before updateUi keeps the reloaded comments from
                // being added next to stale ones.
                commentLayout.removeAllViews()
                updateUi()
            } else {
                val toast = Toast.makeText(act, de.velnenia.scaffolding.R.string.networkError, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }
}
