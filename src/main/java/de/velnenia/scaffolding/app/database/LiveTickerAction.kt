/*
 * Live-ticker actions keyed by the backend action string; BREAK travels as "PAUSE".
 */
package de.velnenia.scaffolding.app.database

enum class LiveTickerAction(val apiName: String) {
    FILECOMMENT("FILECOMMENT"),
    CREATE("CREATE"),
    ADD("ADD"),
    APPROVE("APPROVE"),
    COMMENT("COMMENT"),
    WORK("WORK"),
    BREAK("PAUSE"),
    END("END")
}
