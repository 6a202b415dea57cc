/*
 * Builds the detail screen for one contact event, identified by id: a loading view, a tabbed
 * toolbar and a view pager whose pages come from ContactEventPager. The tabs are linked to the
 * pager, so they follow its pages. Activity results pass through onActivityResult: a cropped image
 * goes to the pager's adapter for upload, and a camera photo goes to the activity's photo
 * handling. The toolbar gets an edit action only with edit permission. After a successful edit,
 * the entry is fetched again and the detail screen is restarted. createView must run before any
 * crop result arrives, because handleCropResult reads the lateinit pager.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.viewpager.widget.ViewPager

import com.yalantis.ucrop.UCrop

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.view.AppToolbarTabs
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.toolBarTabs
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.viewPager

import org.koin.core.component.inject

class ContactEventDetailUi (val id: Long) : UI() {
    private lateinit var pager: ViewPager

    val filesRepo: FilesRepository by inject()
    private lateinit var appBar: AppToolbarTabs
    lateinit var preload: View

    /**
     * Only the crop and camera request codes are handled here, and every other code goes to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            UCrop.REQUEST_CROP -> handleCropResult(resultCode, data, this)
            // result of taking a photo with the camera
            RequestCodes.TakePicture -> act.processTakenPhoto(resultCode)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Any result code other than RESULT_OK is ignored, and data is unwrapped with !! on
         * success. The cropped image URI goes to the pager's adapter, which is cast to
         * ContactEventPager.
         */
        private fun handleCropResult(resultCode: Int, data: Intent?, ui: ContactEventDetailUi) {
            if (resultCode == RESULT_OK) {
                UCrop.getOutput(data!!)?.let {
                    with(ui.pager.adapter as ContactEventPager) {
                        uploadPhotoAndUpdateUi(it)
                    }
                }
            }
        }

        /**
         * Returns null without edit permission, so listOfNotNull in createMenu gives an empty
         * menu. If the dialog reports Success, the entry is fetched again by id. When one is
         * found, the detail state is started again with that entry's id; when none is found,
         * nothing happens.
         */
        private fun createEditItem(ui: ContactEventDetailUi): ToolbarItem? {
            return if(can(Permission.adm_contact_event_edit)) {
                RegularToolbarItem(R.string.edit, R.drawable.pencil) {
                    launchFullscreenDialog(ui.act, DialogState.EditContactEvent(ui.id)) {
                        if((it as SemanticFullscreenDialogData).result == SemanticResult.Success) {
                            ui.act.lifecycleScope.launch {
                                ContactEventEntry.fetchByIdAwait(ui.id)?.let {
                                    ui.act.startAs(ActivityState.ContactEventDetailState(it.id))
                                }
                            }
                        }
                    }
                }
            } else null
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>): RelativeLayout = with(ui) {
        val rootLayout = relativeLayout {
            preload = createPreload(R.string.loadingFurtherInformation)
            backgroundResource = R.color.white

            appBar = toolBarTabs(act)
            // The adapter gets this UI so that pages can reach it, and handleCropResult later
            // calls the same adapter.
            pager = viewPager {
                adapter = ContactEventPager(this@ContactEventDetailUi)
            }.lparams(width = matchParent, height = matchParent) {
                // Places the pager under the view whose id is appbar, so the pager fills the space
                // left below it.
                below(R.id.appbar)
            }
            // Must run after the adapter is set, because setupWithViewPager builds the tabs from
            // that adapter's pages.
            appBar.tabLayout.setupWithViewPager(pager)
            layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
        }
        setToolbarTitle(R.string.contactEvent)

        return@with rootLayout
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOfNotNull(createEditItem(this))
    }

}
