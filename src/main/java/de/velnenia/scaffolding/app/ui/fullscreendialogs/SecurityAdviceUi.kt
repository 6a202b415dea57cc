/*
 * Shows the stored safety advice for one project and working order as a full-screen dialog with
 * seven sections, each a heading followed by body text that starts as a dash. createView builds a
 * scrolling list above a fixed accept button and then calls updateUi. updateUi reads the working
 * order and the matching SecurityAdviceEntry by the projectWo key, then switches to the UI thread
 * to set the toolbar subtitle and fill in the advice texts. The lateinit text views link the two
 * methods: createView assigns them all before updateUi is called, so the later UI-thread writes
 * always find them set.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.SecurityAdviceEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import io.realm.Realm

import kotlin.io.use

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textResource
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SecurityAdviceUi(state: DialogState.SecurityAdvice) : UI() {

    companion object {
        /**
         * The text each body view shows until advice is loaded, and what it keeps when no advice
         * is found or its field is blank.
         */
        const val Placeholder = "-"
    }

    /**
     * Each pair is one section, a header and its body text, assigned once in createView; updateUi
     * only writes the text views.
     */
    private lateinit var constructionSiteHeader: View
    private lateinit var constructionSiteText: TextView
    private lateinit var environmentHeader: View
    private lateinit var environmentText: TextView
    private lateinit var duringWorkHeader: View
    private lateinit var duringWorkText: TextView
    private lateinit var specialDangersHeader: View
    private lateinit var specialDangersText: TextView
    private lateinit var instructionsHeader: View
    private lateinit var instructionsText: TextView
    private lateinit var rescueHeader: View
    private lateinit var rescueText: TextView
    private lateinit var remarkHeader: View
    private lateinit var remarksText: TextView


    @Suppress("MemberVisibilityCanBePrivate")
    val project = state.project

    @Suppress("MemberVisibilityCanBePrivate")
    val workingOrder = state.workingOrder

    /**
     * ktrAanrRaw of this value is the single key used for both the working-order lookup and the
     * security-advice query.
     */
    private val projectWo = ProjectWo(project, workingOrder)


    /**
     * Declared as an extension on _LinearLayout so it can only be called inside the verticalLayout
     * block; the 16dp top margin separates each section from the text above it.
     */
    fun _LinearLayout.addHeader(headerTextResId: Int): View = textSubheading {
        textResource = headerTextResId
    }.lparams {
        topMargin = dip(16)
    }

    /**
     * The title is set at once, but the subtitle waits for the background load in updateUi.
     */
    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): RelativeLayout {

        ui.setToolbarTitle(R.string.securityAdviceTitle)

        return with(ui) {
            relativeLayout {
                backgroundResource = R.color.white

                scrollView {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)

                    verticalLayout {
                        constructionSiteHeader = addHeader(R.string.securityAdviceConstructionSite)
                        constructionSiteText = bodyRegular(Color.Secondary) { text = Placeholder }

                        environmentHeader = addHeader(R.string.securityAdviceEnvironment)
                        environmentText = bodyRegular(Color.Secondary) { text = Placeholder }

                        duringWorkHeader = addHeader(R.string.securityAdviceDuringWork)
                        duringWorkText = bodyRegular(Color.Secondary) { text = Placeholder }

                        specialDangersHeader = addHeader(R.string.securityAdviceSpecialDangers)
                        specialDangersText = bodyRegular(Color.Secondary) { text = Placeholder }

                        instructionsHeader = addHeader(R.string.securityAdviceInstructions)
                        instructionsText = bodyRegular(Color.Secondary) { text = Placeholder }

                        rescueHeader = addHeader(R.string.securityAdviceRescue)
                        rescueText = bodyRegular(Color.Secondary) { text = Placeholder }

                        remarkHeader = addHeader(R.string.securityAdviceRemark)
                        remarksText = bodyRegular(Color.Secondary) { text = Placeholder }

                    }.lparams(width = matchParent) {
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                    }
                }.lparams(width = matchParent, height = matchParent) {
                    // Equals the button's 56dp height, so the end of the scrolled text is never
                    // hidden under the bottom-aligned button.
                    bottomMargin = dip(56)
                }

                primaryColorButton(R.string.securityAdviceAccept) {
                    setOnClickListener {
                        // Accepting returns no data, only an EmptyFullscreenDialogData passed to
                        // owner.done.
                        owner.done(EmptyFullscreenDialogData())
                    }
                }.lparams(width = matchParent, height = dip(56)) {
                    alignParentBottom()
                }
            }.apply { updateUi(ui, this@SecurityAdviceUi, ui) }
        }
    }

    // Loads the stored security advice in the background and shows its non-blank texts.
    private fun updateUi(context: AnkoContext<FullscreenDialogActivity>, ui: SecurityAdviceUi, uiContext: AnkoContext<FullscreenDialogActivity>) {
        // The database reads run inside asyn, and every view change is posted through uiThread
        // because Android views may only be changed on the main thread.
        context.asyn {
            // May return null. The subtitle then reads "null null", because Kotlin string
            // templates print a null reference as null.
            val workingOrder = WorkingOrderEntry.fetchById(ui.projectWo.ktrAanrRaw)

            // use closes this Realm instance when the block ends, whether the query returns a
            // result or throws.
            val securityAdvice = Realm.getDefaultInstance().use { realm ->
                realm.where(SecurityAdviceEntry::class.java)
                        .equalTo("projectWo", ui.projectWo.ktrAanrRaw)
                        .firstOrNull(realm)
            }

            // With no matching advice the uiThread block is skipped entirely, so the subtitle
            // stays unset and all seven texts keep the dash.
            securityAdvice?.let { advice ->

                uiThread {

                    uiContext.setToolbarSubtitle("${workingOrder?.id} ${workingOrder?.projectName}")

                    // Blank means empty or whitespace only. A field of "   " therefore leaves "-"
                    // in place rather than showing an empty section.
                    if (!advice.constructionSite.isBlank()) {
                        constructionSiteText.text = advice.constructionSite
                    }

                    if (!advice.environment.isBlank()) {
                        environmentText.text = advice.environment
                    }

                    if (!advice.duringWork.isBlank()) {
                        duringWorkText.text = advice.duringWork
                    }

                    if (!advice.specialDangers.isBlank()) {
                        specialDangersText.text = advice.specialDangers
                    }

                    if (!advice.instructions.isBlank()) {
                        instructionsText.text = advice.instructions
                    }

                    if (!advice.rescue.isBlank()) {
                        rescueText.text = advice.rescue
                    }

                    if (!advice.remark.isBlank()) {
                        remarksText.text = advice.remark
                    }

                }
            }
        }
    }

}
