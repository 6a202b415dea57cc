/*
 * Posts a crash report from the custom crash screen as a JSON object with a title, a description
 * and the platform. reportCrash shows a progress dialog and possibly a thank-you toast. Then,
 * inside asyn, it builds the title from the user's text or the stack trace, and the description
 * from that text plus the activity's error message. The outcome returns on the UI thread as a
 * toast and a SemanticResult passed to done.
 */
package de.velnenia.scaffolding.app.controller.crash

import android.widget.Toast

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.customerror.OwnCustomCrashActivity
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog

import java.util.Locale

import kotlin.text.Regex

import org.jetbrains.anko.uiThread

/**
 * Fences the trimmed error message in triple backticks with blank lines, keeping it a separate
 * block after any user text.
 */
private fun OwnCustomCrashActivity.formatErrorMessage(): String {
    return "" +
            "```\n" +
            "\n" +
            "${errorMessage.trim()}\n" +
            "\n" +
            "```\n" +
            "\n" +
            ""
}

private infix fun String.buildDescription(activity: OwnCustomCrashActivity): String {
    // A blank description yields only the fenced error; otherwise the user's text comes first,
    // followed by one empty line.
    return if (isBlank()) activity.formatErrorMessage() else "$this\n\n${activity.formatErrorMessage()}"
}

private infix fun String.buildTitle(stackTrace: String?): String {
    // Only a blank description with a stack trace uses the trace; a blank one with a null trace
    // falls through and gives "App crash: ".
    return if (isBlank() && stackTrace != null) {
        val exceptionIndex = stackTrace.indexOf("Caused by:")
        if (exceptionIndex == -1) {
            "App crashed by ${stackTrace.split("\n").first().take(50)}"
        } else {
            // Takes the "Caused by:" line up to its line break; lowercasing its first letter turns
            // "Caused by: X" into "App crash caused by: X".
            val exceptionString = stackTrace.substring(exceptionIndex, stackTrace.indexOf("\n", startIndex = exceptionIndex))
            "App crash ${exceptionString.substring(0, 1).lowercase(Locale.getDefault())}${exceptionString.substring(1)}"
        }
    } else {
        val maxLength = 50
        val exceptionMessage = take(maxLength)
        // Equal lengths mean the text fit in 50 characters; a 60-character description becomes its
        // first 50 characters plus "...".
        if (exceptionMessage.length == this.length) {
            "App crash: $this"
        } else {
            "App crash: ${take(maxLength)}..."
        }
    }
}

// Descriptions that carry no useful information about the crash
private fun showThanksForBadCrash(activity: OwnCustomCrashActivity, msg: String) {
    val regexList = listOf(
        Regex("\\d+"),
        Regex("\\?"),
        Regex("stürzt ab"),
        Regex("absturz"),
        Regex("crash"),
        Regex("guten morgen"),
        Regex("text"),
        Regex("wieder"),
        Regex("gestern auch"),
        Regex("wieder absturz"),
        Regex("immer absurz"),
        Regex("immer absturz"),
        Regex("absurz ohne grund")

    )
    // matches must cover the whole lowercased text, so "crash" alone triggers the toast but "crash
    // beim start" does not; "\d+" catches text made only of digits.
    if (regexList.any { it matches msg.lowercase(Locale.getDefault()) }) {
        val toast =
            Toast.makeText(activity, R.string.thanksForBadCrashDescription, Toast.LENGTH_LONG)
        toast.show()
    }
}

fun OwnCustomCrashActivity.reportCrash(desc: String, stackTrace: String?, done: (SemanticResult) -> Unit) {
    val progressDialog = createProgressDialog(getAppString(R.string.crashIsBeingReported), this, false)
    showThanksForBadCrash(this@reportCrash, desc)
    asyn {
        val jsonData = jsonObject(
            "title" to (desc buildTitle stackTrace),
            "description" to (desc buildDescription this@reportCrash),
            "platform" to "Android"
        )
        val (_, response, result) = Fuel.post("https://api.crashreports.example/index.php/feedbacks").body(jsonData).response()
        // Dismissed before checking the outcome, so the dialog closes on success and failure
        // alike.
        progressDialog.dismiss()
        if (response.isSuccessful && result is Result.Success) {
            uiThread {
                val toast = Toast.makeText(this@reportCrash, R.string.reportedCrash, Toast.LENGTH_SHORT)
                toast.show()
                done(SemanticResult.Success)
            }
        } else {
            uiThread {
                val toast = Toast.makeText(this@reportCrash, R.string.networkError, Toast.LENGTH_SHORT)
                toast.show()
                done(SemanticResult.Failure)
            }
        }
    }
}
