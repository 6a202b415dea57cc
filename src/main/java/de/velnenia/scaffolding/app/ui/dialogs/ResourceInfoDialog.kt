/*
 * Shows a summary dialog for the resource with id rnr, with its group as the title, its id and
 * short name, and a square profile picture in a scroll view. The work runs as a coroutine in the
 * activity's lifecycle scope, launched once the activity is started. If no resource is found, no
 * dialog appears. A button opening the detail screen is added only when the user has the resource
 * view permission.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.extensions.loadImageUri
import de.velnenia.scaffolding.app.utilities.extensions.onPositiveIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.app.utilities.extensions.toUri
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.views.SquareRatioPhotoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity

class ResourceInfoDialog(val rnr: Long, val act: ScopeActivity) {

    /**
     * Resolved lazily through Koin from the activity, so the first access happens inside the
     * coroutine.
     */
    private val repository: ResourceRepository by act.inject()

    init {
        act.lifecycleScope.launchWhenStarted {
            // A missing resource ends the coroutine without any message or dialog.
            val resource = repository.fetchById(rnr) ?: return@launchWhenStarted
            val dialogView = createDialogView(act, resource)
            // The detail view is only offered to users allowed to view resources
            val canViewDetails = can(Permission.adm_res_view)
            // Close is the neutral button. The positive button, which starts ResourceDetailState
            // for rnr, exists only when canViewDetails is true.
            MaterialDialog.Builder(act)
                .title(resource.gruppe)
                .customView(dialogView, false)
                .neutralText(R.string.close)
                .onPositiveIfCondition(R.string.toDetailView, canViewDetails) {
                    act.startAs(ActivityState.ResourceDetailState(rnr))
                }
                .showSafe()
        }
    }

    /**
     * The label text is concatenated in code rather than taken from a string resource.
     */
    @SuppressLint("SetTextI18n")
    private fun createDialogView(ctx: Context, resource: ResourceEntry): View = ctx.verticalLayout {
        bodyRegular(Color.Secondary, {
            // For example, id 42 with short name ABC shows as "42 - ABC".
            text = "${resource.id} - ${resource.kurzname}"
        }).lparams(height = wrapContent, width = wrapContent) {
            leftMargin = dip(24)
            bottomMargin = dip(12)
        }
        // The photo sits in a scroll view, so a tall square image can scroll in a short dialog.
        scrollView {
            verticalLayout {
                customView<SquareRatioPhotoView> {
                    loadImageUri(resource.profilePictureUrl.toUri(), R.drawable.car, R.color.secondaryText)
                }.lparams(width = matchParent, height = wrapContent)
                // An empty 12dp spacer below the photo.
                view().lparams(width = matchParent, height = dip(12))
            }
        }.lparams(width = matchParent)
    }
}
