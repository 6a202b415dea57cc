package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

/**
 * What a list action does to the selected working orders, projects or quotation requests.
 */
enum class UpdateAction {
    FINISH,
    DELETE
}
