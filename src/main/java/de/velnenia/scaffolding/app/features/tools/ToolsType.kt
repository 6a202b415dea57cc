package de.velnenia.scaffolding.app.features.tools

/**
 * Tool categories that sync and lookup are keyed by, each with an apiString.
 */
enum class ToolsType(val apiString: String) {
    GraphicalMeasurement("graphicalMeasurement")
}
