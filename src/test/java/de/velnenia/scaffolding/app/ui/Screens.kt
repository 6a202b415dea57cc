package de.velnenia.scaffolding.app.ui

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.velnenia.scaffolding.app.BackendEnv
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import io.realm.Realm
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens [state] the way the app does (startAs from a host activity) and returns the started MainActivity. */
fun openState(state: ActivityState): MainActivity {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    host.startAs(state)
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
}


/** The texts of the activity's shown text views. */
fun Activity.texts(): List<String> =
    findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

/** Idles the main looper until [done] holds (bounded). */
fun waitUntil(done: () -> Boolean) {
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
}

/** A GET on the server stand-in with the logged-in user's token: what the server has stored. */
fun BackendEnv.serverGet(path: String): String {
    val get = URL(server.url() + path).openConnection() as HttpURLConnection
    get.setRequestProperty("Authorization", "Bearer ${Realm.getDefaultInstance().use { OAuthToken.fetchToken(it)!!.access }}")
    return get.inputStream.bufferedReader().readText()
}

/** Taps the toolbar action [id] of the activity's menu, as a user does (the menu the app built on its toolbar). */
fun Activity.tapToolbarItem(id: Int) =
    window.decorView.all().filterIsInstance<Toolbar>().first { it.menu.size() > 0 }.menu.performIdentifierAction(id, 0)

/** The pairs of shown, non-empty texts whose drawn areas (on screen, laid out) overlap. */
fun Activity.overlappingTexts(): List<Pair<String, String>> {
    val shown = findViewById<View>(android.R.id.content).all().filterIsInstance<TextView>()
        .filter { it.isShown && it.text.isNotBlank() && it.width > 0 && it.height > 0 }
    val rects = shown.map { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
    return shown.indices.flatMap { i -> (i + 1 until shown.size).filter { j -> Rect.intersects(rects[i], rects[j]) }
        .map { j -> "${shown[i].text}@${rects[i].toShortString()}" to "${shown[j].text}@${rects[j].toShortString()}" } }
}
