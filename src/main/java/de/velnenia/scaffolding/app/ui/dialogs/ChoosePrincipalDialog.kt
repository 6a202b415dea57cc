/*
 * Shows a dialog that lists stored principal entries and lets the user pick one, delete one, or
 * start a scan for a new one. Creating the object builds the dialog, attaches the list adapter in
 * init and shows it at once, so there is no separate show call. The adapter works on its own copy
 * of the list. A delete removes the matching Realm rows, moves the Prefs selection if the deleted
 * entry was selected, and then drops the row on the UI thread.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.controller.principal.deletePrincipal
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import io.realm.Realm
import org.jetbrains.anko.uiThread

class ChoosePrincipalDialog(
        val principals: List<PrincipalEntry>,
        val act: FragmentActivity,
        val scanNew: () -> Unit,
        val picked: (PrincipalEntry) -> Unit,
        val dismissed: () -> Unit
) : JNCryptorUse {

    /**
     * Built during construction, before init runs, so init can read its custom view. The positive
     * button calls scanNew. The dismiss listener fires on every dismissal, including the one after
     * a row is picked.
     */
    private val dialog: MaterialDialog = MaterialDialog.Builder(act)
            .title(R.string.choosePrincipal)
            .onPositive_(R.string.scanNewPrincipal) { scanNew.invoke() }
            .dismissListener { dismissed() }
            .customView(R.layout.dialog_recyclerview, false)
            .build()

    init {
        // Not null because the builder set a custom view; the !! throws if that layout is ever
        // removed.
        val root = dialog.customView!!

        root.findViewById<RecyclerView>(R.id.members).apply {
            layoutManager = LinearLayoutManager(act)
            adapter = Adapter()
        }

        dialog.show()
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * A separate mutable copy, so removing deleted rows never changes the caller's principals
         * list.
         */
        val items = principals.toMutableList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_choose_principal, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // Two lines per row: the principal, then the external URL.
            holder.name.text = "${item.principal}\n${item.externalUrl}"
            holder.deleteButton.setOnClickListener {
                deletePrincipal(item) {
                    // Computed before the delete runs, while Prefs still holds the current
                    // selection; it is true only if both principal and externalUrl match.
                    val currentlySelected = Prefs.principal == item.principal && Prefs.externalUrl == item.externalUrl
                    asyn {
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                        }
                        // Deletes every entry that matches both fields, so duplicates of the same
                        // pair go together. If Realm is already in a transaction, nothing is
                        // deleted and only an exception is reported.
                        Realm.getDefaultInstance().use { realm ->
                            if (!realm.isInTransaction) {
                                realm.executeTransaction {
                                    realm.where(PrincipalEntry::class.java)
                                            .equalTo("principal", item.principal)
                                            .equalTo("externalUrl", item.externalUrl)
                                            .findAll()
                                            .deleteAllFromRealm()
                                }
                            } else {
                                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                            }
                        }
                        // Read after the delete, so it holds only the entries that remain.
                        val allRemainingPrincipals = Realm.getDefaultInstance().use {
                            it.where(PrincipalEntry::class.java).findAll().copyFromRealm()
                        }
                        if (currentlySelected) {
                            // If nothing remains, the selection is cleared to empty strings.
                            // Otherwise it moves to the first remaining entry: deleting selected A
                            // with B and C left stores B's principal and externalUrl.
                            if (allRemainingPrincipals.isEmpty()) {
                                Prefs.principal = ""
                                Prefs.externalUrl = ""
                            } else {
                                Prefs.principal = allRemainingPrincipals[0].principal
                                Prefs.externalUrl = allRemainingPrincipals[0].externalUrl
                            }
                        }
                        uiThread {
                            // The row is removed here, on the main thread, together with the
                            // notify. Full refresh, because the removed row shifts the positions
                            // of the rows after it.
                            items.remove(item)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            // Reports the pick, then closes the dialog, which also triggers the dismissed
            // callback.
            holder.itemView.setOnClickListener {
                picked(item)
                dialog.dismiss()
            }
        }

    }

    /**
     * The !! makes the lookup fail as soon as a row is created if the layout lacks either id.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById<TextView>(R.id.text)!!
        val deleteButton: ImageView = v.findViewById<ImageView>(R.id.delete)!!
    }
}
