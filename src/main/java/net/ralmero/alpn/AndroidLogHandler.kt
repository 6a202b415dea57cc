/*
 * Forwards each java.util.logging record to LogSink with its logger name, a LogLevelMapper
 * priority, the unformatted message and any throwable. close and flush do nothing.
 */
package net.ralmero.alpn

import java.util.logging.Handler
import java.util.logging.LogRecord

/** A [java.util.logging.Handler] that forwards log records to [LogSink]. */
object AndroidLogHandler : Handler() {
    override fun close() {}

    override fun flush() {}

    override fun publish(record: LogRecord) {
        val loggerName = record.loggerName
        val androidLevel = LogLevelMapper.toAndroidPriority(record)
        val message = record.message
        LogSink.log(loggerName, androidLevel, message, record.thrown)
    }
}
