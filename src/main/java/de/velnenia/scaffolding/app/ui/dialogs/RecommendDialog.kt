/*
 * Opens a ShareTextDialog as soon as it is constructed. The title, body and share text come from
 * string resources, filled with the app name and a recommendation link.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

class RecommendDialog(ctx: Context) {
    init {
        ShareTextDialog(
            ctx,
            R.string.recommendTitle.s("SiteHelper"),
            R.string.recommendBody.s(),
            buildShareText()
        )
    }

    private fun buildShareText() = R.string.recommendShareText.s("SiteHelper", "https://web.sitehelper.example/index.php/recommend?android=" + "com.example.sitehelper")
}
