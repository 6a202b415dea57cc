package de.velnenia.scaffolding.app.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.updateApiSettings
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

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
fun waitUntil(done: () -> Boolean) = waitUntil(200, false, done)

/**
 * Idles the main looper until [done] holds, bounded by [tries] rounds of 20 ms; with [advance] each round also moves
 * the looper's clock on by 20 ms (for debounces and delayed posts).
 */
fun waitUntil(tries: Int, advance: Boolean = false, done: () -> Boolean) {
    for (i in 0 until tries) {
        if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) else shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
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

/** How far the letters typed into this (filled) field start below the bottom of its hint floated above them (negative: drawn over them); the hint sits boxCollapsedPaddingTop below the field, as tall as the layout says (package-private). */
fun TextInputLayout.textBelowFloatedHint(): Float = editText!!.run { baseline + paint.ascent() } - boxCollapsedPaddingTop -
    (TextInputLayout::class.java.getDeclaredMethod("getHintCollapsedTextHeight").apply { isAccessible = true }.invoke(this) as Float)

/** This view and all views below it. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The text views below this view still showing the rows' placeholder body, top to bottom. */
fun View.emptyBodies(): List<TextView> = all().filterIsInstance<TextView>().filter { it.text.toString() == context.getString(R.string.bodyPlaceholder) }

/** Taps the row [body] belongs to (its nearest clickable parent). */
fun tapRow(body: View) = generateSequence(body.parent as View) { it.parent as? View }.first { it.isClickable }.performClick()

/** Taps the row of [body], types [text] into the input dialog it opens and confirms it. */
fun typeIntoRow(body: TextView, text: String) {
    tapRow(body)
    val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
    (dialog.findViewById(R.id.editText) as EditText).setText(text)
    dialog.getActionButton(DialogAction.POSITIVE).performClick()
}

/** The tint a drawable is drawn with (its state's tint; null: none, it shows its own colour). */
fun Drawable.tint(): Int? = constantState?.let { st ->
    st.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(st) as ColorStateList?
}?.defaultColor

/**
 * The two colours drawn most in [area] of this view (its own coordinates; default: all of it), background first, as the
 * window draws them (@GraphicsMode(NATIVE)).
 */
fun View.drawnColours(area: Rect = Rect(0, 0, width, height)): Pair<Int, Int> {
    val root = rootView
    val drawn = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    val at = IntArray(2).also { getLocationInWindow(it) }
    val r = Rect(area).apply { offset(at[0], at[1]); intersect(0, 0, root.width, root.height) }
    val counts = (r.left until r.right).flatMap { x -> (r.top until r.bottom).map { y -> drawn.getPixel(x, y) } }.groupingBy { it }.eachCount()
    val (first, second) = counts.entries.sortedByDescending { it.value }.map { it.key }
    return first to second
}

/** The contrast ratio (WCAG, 1 to 21) of two opaque colours. */
fun contrast(a: Int, b: Int): Double {
    fun luminance(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
        .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }.let { (r, g, b) -> 0.2126 * r + 0.7152 * g + 0.0722 * b }
    val (light, dark) = listOf(luminance(a), luminance(b)).sortedDescending()
    return (light + 0.05) / (dark + 0.05)
}

/** Saves a full-screen form (its menu item 1) while the server address reaches nothing, and waits until its progress dialog closes. */
fun Activity.saveWithoutNetwork() {
    Prefs.externalUrl = "http://127.0.0.1:1/"
    updateApiSettings()
    shadowOf(this).clickMenuItem(1)
    val progress = ShadowDialog.getLatestDialog()
    waitUntil(200, advance = true) { !progress.isShowing }
}
