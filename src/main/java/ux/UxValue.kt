package ux

import org.json.JSONObject

/** When a hint was shown, in milliseconds since the session started. */
class UxValue(val shownAfterMillis: Long) {
    fun toJson(): JSONObject = JSONObject().put("shownAfterMillis", shownAfterMillis)
}
