/*
 * Builds the scaffold detail screen: createView inflates the binding, adds its root to the
 * activity, installs its toolbar as the action bar with a back arrow and sets the title. After
 * that, onViewCreated fills a three-page ViewPager2 with fragments built from the same params, and
 * a TabLayoutMediator labels each tab by its position. Activity results are passed to
 * handleMediaResult along with params.keys.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import android.content.Intent
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.handleMediaResult
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ActivityScaffoldDetailBinding

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The [UI] that shows the details of a single scaffold. <br>
 */
class ScaffoldDetailUi(val params: ActivityState.ScaffoldDetailParams) : UI() {

    /**
     * Lazy so that inflation waits until act is available; createView and setUpPager share this
     * one instance.
     */
    private val binding: ActivityScaffoldDetailBinding by lazy {
        ActivityScaffoldDetailBinding.inflate(act.layoutInflater)
    }

    override fun createView(ui: AnkoContext<MainActivity>): ConstraintLayout {
        // The root is added to the activity before setSupportActionBar uses binding.toolbar.
        AnkoInternals.addView(act, binding.root)
        act.setSupportActionBar(binding.toolbar)
        act.supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_left)
        ui.setToolbarTitle(R.string.viewScaffold)

        return binding.root
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        setUpPager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        act.handleMediaResult(requestCode, resultCode, data, params.keys)
    }

    private fun setUpPager() {
        val adapter = ScaffoldItemPager(act)

        binding.apply {
            pager.adapter = adapter
            // attach() links the tabs to the pager, and the mediator calls configureTab for each
            // page position, so the labels must follow the page order in createFragment.
            TabLayoutMediator(tabLayout, pager) { tab, pos -> configureTab(tab, pos) }.attach()
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = when (position) {
            0 -> getAppString(R.string.details)
            1 -> getAppString(R.string.history)
            // Positions past 2 get an empty label, but the pager never asks for them because
            // getItemCount returns 3.
            2 -> getAppString(R.string.relatedWosScaffoldDetailTab)
            else -> ""
        }
    }

    /**
     * Fragment adapter to display the scaffold entry item's details, its edit history and its <br>
     * related WOs below a [TabLayout]. <br>
     */
    @Suppress("LeakingThis")
    inner class ScaffoldItemPager(val act: MainActivity) : FragmentStateAdapter(act) {

        /**
         * Must stay in step with the branches in createFragment and configureTab; a higher count
         * would reach the throwing branch.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment = when (position) {
            0 -> ScaffoldDetailFragment.init(params)
            1 -> ScaffoldHistoryFragment.init(params)
            2 -> ScaffoldRelatedWosFragment.init(params)
            else -> throw IllegalArgumentException("Position > 3 is not supported")
        }
    }
}
