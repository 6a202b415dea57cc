package de.velnenia.scaffolding.app.database

/**
 * Colour of a security box's traffic light; [toValue] is the value a LIGHT state carries.
 */
enum class TrafficLightColor(private val value: String) {
    NONE("0"),
    GREEN("1"),
    YELLOW("2"),
    RED("4");

    fun toValue() = value
}
