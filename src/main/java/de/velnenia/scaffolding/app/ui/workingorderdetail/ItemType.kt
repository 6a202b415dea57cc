package de.velnenia.scaffolding.app.ui.workingorderdetail

/**
 * Where a gallery item comes from: taken on this device or downloaded from the server.
 */
enum class ItemType {
    Own,
    Server
}
