/*
 * Shows one security box in a tabbed pager and offers toolbar actions to wipe or edit it.
 * createView builds a ViewPager with a TabLayout bound to it along the bottom, then calls
 * updateUi, which loads the box by boxId on the activity's lifecycle scope and installs a
 * BoxViewPagerAdapter. The loaded entry is kept for the edit action, while the wipe action deletes
 * the box in the background and reports the outcome through the activity result before going back.
 * pager is assigned in createView, so updateUi and the edit callback rely on that having run
 * first.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import kotlinx.coroutines.launch
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.deleteBox
import de.velnenia.scaffolding.app.ui.dialogs.SecurityBoxLongClickDialog
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.uiThread
import org.koin.core.component.inject

class SecurityBoxDetailUI(private val boxId: Int): UI() {
    /**
     * Injected lazily through Koin and read through the projectRepository getter below.
     */
    private val repositoryLazy by inject<ProjectRepository>()

    lateinit var pager: ViewPager

    /**
     * Stays null until a fetch succeeds, and while it is null the edit action does nothing.
     */
    private var entry: SecurityBoxEntry? = null


    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(
            RegularToolbarItem(R.string.wipe, R.drawable.delete) {
                MaterialDialog.Builder(activity)
                    .content(R.string.deleteBoxQuestion)
                    .onPositive_(R.string.wipe) { dialog ->
                        asyn {
                            // A successful delete yields RESULT_OK and a failed one yields
                            // RequestCodes.SecurityBoxNotDeleted, so the caller can tell the two
                            // apart.
                            val resultCode = if (deleteBox(boxId)) {
                                RESULT_OK
                            } else {
                                RequestCodes.SecurityBoxNotDeleted
                            }

                            // The intent carries the box id under "Id" in both cases.
                            val intent = Intent().putExtra("Id", boxId)

                            // The result is set before going back so that it is in place when the
                            // activity leaves.
                            uiThread {
                                activity.setResult(resultCode, intent)
                                activity.onBackPressed()
                            }
                        }
                    }
                    .negativeText(android.R.string.cancel)
                    .show()
            },
            RegularToolbarItem(R.string.edit, R.drawable.pencil) {
                entry?.let {
                    // After an edit, a fresh adapter is built from the modified box, and RESULT_OK
                    // without an id tells the caller that data changed.
                    SecurityBoxLongClickDialog(activity, it) { modifiedBox ->
                        pager.adapter = BoxViewPagerAdapter(activity, modifiedBox, projectRepository)
                        activity.setResult(RESULT_OK)
                    }
                }
            }
        )
    }

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        setToolbarTitle(R.string.boxDetailTitle)

        val relativeLayout = relativeLayout {
            backgroundResource = R.color.white

            pager = ankoView({ ViewPager(it) }, 0) {
                pageMargin = dip(12)
                // This matches the 48dp tab height, so page content is not hidden under the tabs
                // aligned to the bottom.
                bottomPadding = dip(48) // For the tabLayout
            }

            tabLayout {
                tabMode = TabLayout.MODE_FIXED
                tabGravity = TabLayout.GRAVITY_FILL
                // The adapter is attached only later in updateUi, and the tabs are filled once the
                // pager gets it.
                setupWithViewPager(pager)
            }.lparams(matchParent, dip(48)) {
                alignParentBottom()
            }
        }

        updateUi(owner)

        relativeLayout
    }

    private val projectRepository: ProjectRepository
        get() = repositoryLazy

    /**
     * Loads the box by its id and shows it in the pager.
     */
    fun updateUi(activity: MainActivity) {
        activity.lifecycleScope.launch {
            val box = SecurityBoxEntry.fetchById(boxId)

            // If no box is found, the pager stays empty and entry remains null.
            if (box != null) {
                this@SecurityBoxDetailUI.entry = box

                pager.adapter = BoxViewPagerAdapter(activity, box, projectRepository)

                pager.disableCaching()
            }
        }
    }
}
