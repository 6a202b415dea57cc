package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.content.Intent

import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.intentForState
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.standalonetravel.StandaloneTravelActivity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity

import org.jetbrains.anko.internals.AnkoInternals

object Intents {

    /**
     * Creates an intent for navigating to the appropriate detail view
     * depending on the given bookable.
     *
     * @param ctx Context for the intent
     * @param bookable Bookable item to show details for
     * @return The created intent matching the granular detail view from the bookable
     */
    fun detailActivity(ctx: Context, bookable: BookableEntity) : Intent {

        // StandaloneTravel opens its own activity keyed by ktr and aanr. Every other type goes to
        // DetailActivity with the type and relKeys as extras.
        return when (bookable.detailFragmentType) {
            DetailFragmentType.StandaloneTravel -> {

                StandaloneTravelActivity.asIntent(
                    bookable.ktr,
                    bookable.aanr,
                    ctx
                )
            }
            else -> {
                // These key strings are the contract with DetailActivity; rename them only
                // together with the code that reads them.
                AnkoInternals.createIntent(ctx, DetailActivity::class.java, arrayOf(
                    "fragmentType" to
                        bookable.detailFragmentType,
                    "rel_keys" to
                        bookable.relKeys
                ))
            }
        }
    }

    fun feedbackDetail(ctx: Context, id: Long): Intent {
        // Only the Intent from the intentForState result is returned.
        return intentForState(ctx, ActivityState.FeedbackDetailState(id)).intent
    }

    fun listActivity(ctx: Context): Intent {
        // The empty array means the list screen is started without extras.
        return AnkoInternals.createIntent(ctx, WorkingOrderListActivity::class.java, arrayOf())
    }
}
