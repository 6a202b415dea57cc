/*
 * Lists the scaffold creation kinds, each with a string for the API.
 */
package de.velnenia.scaffolding.app.network

/**
 * Each apiValue equals its constant's name.
 */
enum class ScaffoldCreateType(val apiValue: String) {
    NEW("NEW"),
    EXISTING("EXISTING"),
    LINK("LINK")
}
