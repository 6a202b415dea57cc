/*
 * Supplies the two pages of the feedback screen, with text at position 0 and photos at position 1.
 * It keeps references to the created fragments so the activity can read the title, description and
 * pictures. Those references stay null until the pager asks for each page.
 */
package de.velnenia.scaffolding.app.ui.feedback

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed

class CreateFeedbackPageAdapter(val act: CreateFeedbackActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {

	var textFragment: CreateFeedbackTextFragment? = null
	var photoFragment: MemoryPhotoFragment? = null

	override fun getCount() = 2

	override fun getItem(i: Int): Fragment = when (i) {
		0 -> {
			CreateFeedbackTextFragment().also { textFragment = it }
		}
		1 -> {
			MemoryPhotoFragment.init(true).also {
				photoFragment = it
				act.initializePhotoView(it)
			}
			// Shared images are added one second later on the UI thread instead of at once; each
			// call that creates this page schedules them again.
			if (act.sharedImages.isNotEmpty()) {
				onUiThreadDelayed(1_000) {
					act.sharedImages.forEach {
						photoFragment!!.addImage(it, null)
					}
				}
			}
			photoFragment!!
		}
		else -> throw IllegalStateException("Invalid position: $i")
	}

	override fun getPageTitle(i: Int) = when (i) {
		0 -> R.string.description.s()
		1 -> R.string.photos.s()
		else -> throw IllegalStateException("Invalid position: $i")
	}

}
