package logging

import timber.log.Timber

/**
 * Logs through Timber, under [tagName] when one is given. The short and the long names of a level
 * (e/error, w/warn, i/info, d/debug) write the same entry; log writes at debug level.
 */
open class TaggedLog(private val tagName: String? = null) {

    private val target: Timber.Tree
        get() = tagName?.let { Timber.tag(it) } ?: Timber.asTree()

    fun tag(tag: String): TaggedLog = TaggedLog(tag)

    fun e(message: String, vararg args: Any?) = target.e(message, *args)
    fun e(t: Throwable) = target.e(t)
    fun error(message: String, vararg args: Any?) = e(message, *args)
    fun error(t: Throwable) = e(t)
    fun w(message: String, vararg args: Any?) = target.w(message, *args)
    fun warn(message: String, vararg args: Any?) = w(message, *args)
    fun i(message: String, vararg args: Any?) = target.i(message, *args)
    fun info(message: String, vararg args: Any?) = i(message, *args)
    fun d(message: String, vararg args: Any?) = target.d(message, *args)
    fun debug(message: String, vararg args: Any?) = d(message, *args)
    fun log(message: String, vararg args: Any?) = d(message, *args)
}

/** The app's logger. */
object Log2 : TaggedLog() {
    val logger: TaggedLog get() = this
    val tree: TaggedLog get() = this
    val forest: TaggedLog get() = this
    val shared: TaggedLog get() = this

    @JvmStatic
    fun logException(e: Throwable) = e(e)

    fun logFailure(e: Throwable) = e(e)
}
