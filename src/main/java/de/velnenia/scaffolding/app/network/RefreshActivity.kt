/*
 * Declares two no-argument methods that implementers provide to start and stop a refresh
 * animation.
 */
package de.velnenia.scaffolding.app.network

interface RefreshActivity {

    fun startRefreshAnimation()

    fun stopRefreshAnimation()

}
