/*
 * Both factories wrap the name unchanged, so ofValue("a") equals ofAlias("a").
 */
package app.key

object NameKeys {

    @JvmStatic
    fun ofValue(name: String): StringKey {
        return StringKey(name)
    }

    @JvmStatic
    fun ofAlias(name: String): StringKey {
        return StringKey(name)
    }
}
