package net.ralmero.alpn

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

object LogLevelMapper {
    /** Above INFO is a warning, INFO stays info, anything finer is debug. */
    fun toAndroidPriority(record: LogRecord): Int = when {
        record.level.intValue() > Level.INFO.intValue() -> Log.WARN
        record.level.intValue() == Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }
}

/** Writes to the Android log under the logger's name, with the stack trace of [thrown] appended. */
object LogSink {
    fun log(loggerName: String?, priority: Int, message: String?, thrown: Throwable?) {
        val text = listOfNotNull(message, thrown?.let(Log::getStackTraceString)).joinToString("\n")
        Log.println(priority, loggerName ?: AndroidLogHandler::class.java.simpleName, text)
    }
}
