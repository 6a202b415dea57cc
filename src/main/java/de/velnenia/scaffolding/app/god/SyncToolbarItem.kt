package de.velnenia.scaffolding.app.god

import androidx.appcompat.widget.Toolbar

/**
 * Provides interaction with Update-Icon in Headerbar
 */
class SyncToolbarItem(val toolbar: Toolbar, val click: () -> Unit, flag: ToolbarFlag = ToolbarFlag.ShowAsActionIfRoom) :
    ToolbarItem(flag)
