/*
 * Builds the re-login screen of the fullscreen dialog as one scroll view holding a vertical stack:
 * logo, prompt, a read-only field showing the stored resource number, a password field, a login
 * button and a force-logout row. createView first sets the toolbar title and then returns the
 * whole tree. It stores the inflated password field in a property as it builds the tree. Both
 * click handlers pass the owning activity on to the relogin controller functions.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.Gravity
import android.widget.ScrollView
import com.rengwuxian.materialedittext.MaterialEditText
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.relogin.forceLogout
import de.velnenia.scaffolding.app.controller.relogin.loginUser
import de.velnenia.scaffolding.app.features.oath.OAuthRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.catchFocusAwayFromDefault
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.primaryColorButton
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.core.component.inject

/**
 * UI for showing a re-login fullscreen dialog.
 */
class ReLoginUI : UI() {

    /**
     * Assigned only while createView inflates the password layout, so reading it before createView
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var password: MaterialEditText

    /**
     * Resolved by Koin through the delegate on first access, not when the UI object is
     * constructed.
     */
    internal val authRepo: OAuthRepository by inject()


    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): ScrollView {

        // set the title
        setToolbarTitle(ui, R.string.relogin)

        // create a shared scroll view for the content
        return ui.scrollView {
            // Keeps the scrollbar visible instead of letting it fade.
            isScrollbarFadingEnabled = false
            // the content of the scroll view
            lparams(width = matchParent, height = matchParent)
            // Everything below is one vertical column, so the order of the blocks is the on-screen
            // order from top to bottom.
            verticalLayout {
                // catch the focus away from the default view
                catchFocusAwayFromDefault()

                // add the logo
                imageView(R.mipmap.ic_launcher).lparams(width = dip(96), height = dip(96)) {
                    // fill an quadratic area
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(16)
                    bottomMargin = dip(16)
                }

                // show a prompt
                bodyRegular(color = Color.Accent) {
                    text = getStringWithContext(R.string.reloginPrompt, ui.ctx)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent) {
                    horizontalMargin = dip(16)
                    topMargin = dip(8)
                    bottomMargin = dip(32)
                }

                // show the resource nr of the current user
                customView<MaterialEditText> {
                    hintResource = R.string.resNr
                    // Prefs.pnr is converted with toString and shown with editing disabled, so it
                    // is only displayed.
                    setText(Prefs.pnr.toString())
                    isEnabled = false
                }.lparams(matchParent, wrapContent) {
                    bottomMargin = dip(8)
                    topMargin = dip(16)
                    horizontalMargin = dip(24)
                }

                // the 'password' edit text
                include<MaterialEditText>(R.layout.view_password_edittext) {
                    // Keeps a reference to the inflated view for later reads; requestFocus then
                    // gives it the initial focus, which catchFocusAwayFromDefault above kept off
                    // the first view.
                    password = this
                    hintResource = R.string.password
                    requestFocus()
                }.lparams(width = matchParent) {
                    topMargin = dip(8)
                    bottomMargin = dip(12)
                    horizontalMargin = dip(24)
                }

                // the login button
                primaryColorButton(R.string.reloginUser) {
                    setOnClickListener {
                        // Receives the owning FullscreenDialogActivity, not this UI object.
                        loginUser(ui.owner)
                    }
                }.lparams(matchParent, dip(48)) {
                    horizontalMargin = dip(24)
                    topMargin = dip(24)
                    bottomMargin = dip(16)
                }

                // the logout button
                linearLayout {
                    // The ripple click area is the whole 48dp-high row, and the text inside fills
                    // it, so a tap anywhere on the row triggers forceLogout.
                    makeClickableWithRipple { forceLogout(ui.owner) }

                    bodyRegular(color = Color.PrimaryApp) {
                        text = getAppString(R.string.forceLogout)
                        gravity = Gravity.CENTER
                    }.lparams(matchParent, matchParent)

                }.lparams(matchParent, dip(48))

            }
        }
    }

    companion object {

        /**
         * Timeout in minutes.
         */
        const val TIMEOUT_MINUTES = 1
    }
}
