package de.velnenia.scaffolding.app.ui.createworkingorder

/**
 * The pages of the create and edit working order screens.
 */
enum class FragmentType {
    ChooseCustomer,
    Detail,
    Team,
    Resources,
    Photos
}
