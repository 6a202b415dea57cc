/*
 * Supplies the two ViewPager2 pages: type selection at position 0 and entity selection at position
 * 1. Any other position falls back to type selection.
 */
package de.velnenia.scaffolding.app.ui.share.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.velnenia.scaffolding.app.ui.share.view.SelectShareEntityFragment
import de.velnenia.scaffolding.app.ui.share.view.SelectShareEntityTypeFragment

class ShareActivityPageAdapter(val fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

  override fun createFragment(position: Int): Fragment {
    return when (position) {
      0 -> SelectShareEntityTypeFragment.create()
      1 -> SelectShareEntityFragment.create()
      else -> SelectShareEntityTypeFragment.create()
    }
  }

  override fun getItemCount(): Int {
    // This count must match the positions handled in createFragment.
    return 2
  }
}
