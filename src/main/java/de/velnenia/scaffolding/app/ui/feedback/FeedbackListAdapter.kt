/*
 * Feeds a RecyclerView with feedback issues, keeping the full list and a search-filtered list.
 * onSearched and update both replace filteredIssues and notify the adapter, and counting and
 * binding read only filteredIssues. Binding fills the tagged text views that FeedbackListItemUi
 * creates and FeedbackListItemViewHolder looks up, and sends row clicks to the clicked callback.
 */
package de.velnenia.scaffolding.app.ui.feedback

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.database.searchRepr
import de.velnenia.scaffolding.app.utilities.filterBySearch
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.singleLineEndEllipsize
import de.velnenia.scaffolding.app.utilities.view.textSubheading

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout

class FeedbackListAdapter(
        feedbackList: List<FeedbackIssueEntry> = listOf(),
        val clicked: (FeedbackIssueEntry) -> Unit
) : RecyclerView.Adapter<FeedbackListItemViewHolder>() {

    /**
     * Assigned from the parent's context, cast to Activity, each time a view holder is created.
     */
    private lateinit var activity: Activity
    /**
     * toMutableList copies the constructor list, so later updates change only this adapter-owned
     * list.
     */
    private val allIssues: MutableList<FeedbackIssueEntry> = (feedbackList).toMutableList()
    private var filteredIssues: List<FeedbackIssueEntry> = allIssues.toList()
    /**
     * Last query, reapplied by update so refreshed data stays filtered.
     */
    private var searchQuery: String = ""

    fun onSearched(query: String) {
        searchQuery = query
        // Each entry is matched through its searchRepr rather than its raw fields.
        filteredIssues = allIssues.filterBySearch(query, FeedbackIssueEntry::searchRepr)
        notifyDataSetChanged()
    }

    fun update(newIssues: List<FeedbackIssueEntry>) {
        allIssues.update(newIssues)
        // A blank query, empty or whitespace only, skips filtering; otherwise onSearched
        // re-filters the just-updated list.
        if (searchQuery.isNotBlank()) {
            onSearched(searchQuery)
        } else {
            // Shares the list object itself, not a copy, so shown rows follow later changes to
            // allIssues.
            filteredIssues = allIssues
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedbackListItemViewHolder, position: Int) {
        // Positions index the filtered list, so row 0 is the first match, not the first issue
        // overall.
        val issue = filteredIssues[position]

        with(holder) {
            // Listener is set again on every bind so a recycled row reports the issue it now
            // shows.
            root.setOnClickListener { clicked(issue) }
            title.text = issue.title
            date.text = issue.date.fromServerDateTimeRobust().toHumanReadable()
            // Style is set in both branches because recycled views keep the italic style from an
            // earlier blank description.
            description.text = issue.descriptionWithoutCodeBlocks.let {
                if (it.isBlank()) {
                    description.italic()
                    getAppString(R.string.noDescription)
                } else {
                    description.normal()
                    it
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackListItemViewHolder {
        activity = (parent.context as Activity)
        // The view holder finds its text views by the tags set in FeedbackListItemUi, so both must
        // stay in step.
        return FeedbackListItemViewHolder(FeedbackListItemUi().createView(AnkoContext.create(parent.context, parent)))
    }

    override fun getItemCount(): Int = filteredIssues.size

    /**
     * One row: a single-line title, a single-line date and a description cut to three lines with
     * an end ellipsis.
     */
    class FeedbackListItemUi : AnkoComponent<ViewGroup> {

        override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
            verticalLayout {
                makeClickableWithRipple()
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(matchParent, WRAP_CONTENT)

                textSubheading {
                    tag = FeedbackListItemViewHolder.TitleTag
                    singleLineEndEllipsize()
                }.lparams {
                    horizontalMargin = dip(16)
                    topMargin = dip(8)
                }
                bodyRegular(Color.Secondary) {
                    tag = FeedbackListItemViewHolder.DateTag
                    singleLineEndEllipsize()
                }.lparams {
                    horizontalMargin = dip(16)
                    topMargin = dip(4)
                }
                bodyRegular(Color.Secondary) {
                    tag = FeedbackListItemViewHolder.DescriptionTag
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    horizontalMargin = dip(16)
                    topMargin = dip(2)
                    bottomMargin = dip(8)
                }
            }
        }
    }
}
