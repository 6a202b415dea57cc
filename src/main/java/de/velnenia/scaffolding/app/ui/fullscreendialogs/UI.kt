/*
 * Base for the screens hosted by FullscreenDialogActivity. Each lifecycle, menu, search and back
 * hook is an open function whose default does nothing or gives a plain answer, so a subclass
 * overrides only what it needs.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import org.jetbrains.anko.AnkoComponent
import org.koin.core.component.KoinScopeComponent

abstract class UI : AnkoComponent<FullscreenDialogActivity>, KoinScopeComponent {

    /**
     * Taken lazily from act, so act must be assigned before scope is first read; because act is
     * lateinit, reading scope earlier throws.
     */
    override val scope by lazy { act.scope }
    lateinit var act: FullscreenDialogActivity

    open fun onSearched(query: String) = Unit
    open fun onCancelled(act: FullscreenDialogActivity) = act.finish()
    open fun onBack(act: FullscreenDialogActivity): BackAction = BackAction.SuperOnBackPressed
    open fun onSavedState(savedInstanceState: Bundle) = Unit
    open fun onRestoreState(savedInstanceState: Bundle) = Unit
    open fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = emptyList()
    open fun onStart() = Unit
    open fun onViewCreated() = Unit
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
    open fun createdMenu(items: List<MenuItem>, activity: FullscreenDialogActivity) = Unit
    open fun getQrCodeScanner(): QrCodeScanner? = null
    open fun onResume() = Unit
    open fun onPause() = Unit
    open fun onStop() = Unit
    open fun onDestroy() = Unit
}
