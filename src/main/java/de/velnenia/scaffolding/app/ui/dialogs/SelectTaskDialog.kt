/*
 * Loads every TaskEntry off the main thread and builds display text for each from the fields
 * enabled in the task content order preference. It then returns to the UI thread to build a dialog
 * with a filterable list. Tapping an entry passes its task to selected and dismisses the dialog.
 * Typing in the filter field narrows the list.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.TaskContent
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import io.realm.Realm
import org.jetbrains.anko.runOnUiThread

class SelectTaskDialog(ctx: Context, current: TaskEntry? = null, selected: (TaskEntry) -> Unit) {

	private lateinit var tasks: List<TaskEntry>

	init {
		asyn {
			// use closes the Realm instance right after the query, so the results are copied out
			// before it closes.
			tasks = Realm.getDefaultInstance().use { it.where(TaskEntry::class.java).findAll().copyFromRealm() }

			val taskContentOrder = Prefs.taskContentOrder
			val contents = tasks.map {
				val text = StringBuilder()
				if (taskContentOrder.contains(TaskContent.TaskName)) text.append(it.name)
				// The title goes on a new line after the name. trim removes the leading line break
				// when only the title is enabled, so "\nTitle" becomes "Title".
				if (taskContentOrder.contains(TaskContent.TaskTitle)) text.appendLine().append(it.title)
				text.trim().toString() to it
			}.mapIndexed { _, t -> FilterableTextAdapter.Content(t.first, item = t.second, isSelected = t.second == current) }
			// The dialog and its views are created on the UI thread, after the background work has
			// finished.
			ctx.runOnUiThread {
				val dialog = MaterialDialog.Builder(ctx)
					.title(R.string.selectTaskTitle)
					.customView(R.layout.dialog_filter_recyclerview, false)
					.negativeText(R.string.cancel)
					.build()

				setupViews(dialog, ctx, selected, contents)
			}
		}
	}

	private fun setupViews(dialog: MaterialDialog, context: Context, selected: (TaskEntry) -> Unit, contents: List<FilterableTextAdapter.Content<TaskEntry>>) {
		val view = dialog.customView!!
		val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(context)

		recyclerView.adapter =
			FilterableTextAdapter(
				contents,
				R.layout.list_item_dynamic_lines_secondary
			) {
				selected(it.item)
				dialog.dismiss()
			}

		val filter = dialog.customView!!.findViewById<EditText>(R.id.editText_filter)
		// Each text change sends the new query to the adapter.
		filter.onTextChanged { (recyclerView.adapter as FilterableTextAdapter<*>).setQuery(it) }

		dialog.show()
	}
}
