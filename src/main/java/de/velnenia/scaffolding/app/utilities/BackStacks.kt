/*
 * Describes navigation back stacks as ordered sets of activity class and extras bundle pairs, with
 * the working order list always first. workingOrderListAndDetail builds on workingOrderList and,
 * outside split view, appends a detail or standalone travel entry; chatRoomDetailBackStack builds
 * on those and appends a MainActivity entry. Set order follows insertion, so later entries sit
 * deeper in the stack.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.intentForState
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.standalonetravel.StandaloneTravelActivity

object BackStacks {

    private fun detailActivityEntry(
        relKeys: RelKeys,
        fragmentType: DetailFragmentType
    ): Pair<Class<DetailActivity>, Bundle> =
        DetailActivity::class.java to bundleOf(
            "fragmentType" to fragmentType,
            "rel_keys" to relKeys
        )

    private fun standaloneTravelEntry(
        relKeys: RelKeys
    ): Pair<Class<StandaloneTravelActivity>, Bundle> =
        StandaloneTravelActivity::class.java to StandaloneTravelActivity
            .asBundle(relKeys.relKey1, relKeys.relKey2)

    fun workingOrderListAndDetail(
        keys: RelKeys,
        fragmentType: DetailFragmentType = DetailFragmentType.WorkingOrder
    ): Set<Pair<Class<*>, Bundle>> = mutableSetOf<Pair<Class<*>, Bundle>>().apply {
        addAll(workingOrderList(keys))
        // In split view only the list entry is returned, and the selection travels in the list
        // bundle built by workingOrderList instead.
        if (!App.isSplitViewEnabled) {
            val entry = when (fragmentType) {
                // StandaloneTravel gets its own activity; every other fragment type opens
                // DetailActivity with the type and keys in its bundle.
                DetailFragmentType.StandaloneTravel -> standaloneTravelEntry(keys)
                else -> detailActivityEntry(keys, fragmentType)
            }
            add(entry)
        }
    }

    fun workingOrderList(
        keys: RelKeys? = null
    ): Set<Pair<Class<*>, Bundle>> {
        // Only split view with keys of a project or working order type fills the bundle. For
        // example, relKey1 12 with a null relKey2 gives "12-0". Any other case yields an empty
        // bundle.
        val bundle = if (App.isSplitViewEnabled && keys != null) {
            when (keys.relType) {
                RelType.SubProject, RelType.Project, RelType.WorkingOrder -> bundleOf(
                    "selectProjectWo" to "${keys.relKey1}-${keys.relKey2 ?: 0L}"
                )
                else -> bundleOf()
            }
        } else bundleOf()

        return setOf(WorkingOrderListActivity::class.java to bundle)
    }

    fun chatRoomDetailBackStack(context: Context, keys: RelKeys): Set<Pair<Class<*>, Bundle?>> {
        // Project-like rel types get the list plus a Project detail entry; other types get the
        // bare list with no keys.
        val projectBackStack = when (keys.relType) {
            RelType.SubProject, RelType.Project, RelType.WorkingOrder ->
                workingOrderListAndDetail(keys, DetailFragmentType.Project)
            else -> workingOrderList()
        }

        // Set plus keeps insertion order, so the chat room list state comes last; its extras may
        // be null, hence Bundle?.
        return projectBackStack + (MainActivity::class.java to intentForState(
            context,
            ActivityState.ProjectChatRoomListState(keys)
        ).intent.extras)
    }

    fun feedbackList(
        context: Context
    ): Set<Pair<Class<*>, Bundle?>> {
        return setOf(MainActivity::class.java to intentForState(
            context, ActivityState.FeedbackState
        ).intent.extras)
    }
}
