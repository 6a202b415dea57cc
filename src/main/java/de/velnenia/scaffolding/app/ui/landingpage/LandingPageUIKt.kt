/*
 * Sets up the landing page's explanation pager: a page-change listener that swaps the caption and
 * an inline PagerAdapter that builds each page. Position 0 is a numbered introduction, positions 1
 * to 11 show images, and position 12 exists only when the count reaches 13 and links to the
 * homepage. The caption mapping in configureWith and the page mapping in instantiateItem share
 * these positions, so adding or removing a page means editing both when-blocks and getCount
 * together.
 */
@file:JvmName("LandingPageUIKt")

package de.velnenia.scaffolding.app.ui.landingpage

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.extensions.launchInternetIntent
import de.velnenia.scaffolding.app.utilities.extensions.onPageChanged
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.t
import de.velnenia.scaffolding.app.utilities.extensions.toInt
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ItemLandingPageHomepageBinding
import de.velnenia.scaffolding.databinding.ItemLandingPageImageBinding
import de.velnenia.scaffolding.databinding.ItemLandingPageIntroductionBinding

fun ViewPager.configureWith(explanation: TextView) {
    // With 13 pages, a limit of 12 keeps every page in range of any selection, so each page is
    // instantiated once and destroyItem is not reached while the pager lives; this also keeps
    // counter from running again for the introduction.
    offscreenPageLimit = 12
    // A negative margin makes neighbouring pages overlap the current one, by 80 dp on tablets and
    // 50 dp otherwise.
    pageMargin = if(explanation.context.isTablet()) (-80).dp else (-50).dp
    // Positions 0 and 12 both show the welcome caption; any position outside 0..12 throws.
    onPageChanged { position ->
        val text = when(position) {
            0, 12 -> R.string.welcomeAtApp.s(context, "SiteKit")
            1 -> R.string.landing1.s()
            2 -> R.string.landing2.s()
            3 -> R.string.landing3.s()
            4 -> R.string.landing4.s()
            5 -> R.string.landing5.s()
            6 -> R.string.landing6.s()
            7 -> R.string.landing7.s()
            8 -> R.string.landing8.s()
            9 -> R.string.landing9.s()
            10 -> R.string.landing10.s()
            11 -> R.string.landing11.s()
            else -> throw RuntimeException("Position: $position unsupported!")
        }
        explanation.text = text
    }

    adapter = object: PagerAdapter() {

        // Numbering state for appendNumberedLine; it starts at 0 and is never reset, so the first
        // introduction line reads "0. " and a rebuilt introduction page would continue from the
        // last number.
        private var counter = 0

        // Positions 0 to 11 always exist; position 12 exists only when hasHomepageItem converts to
        // 1.
        override fun getCount() = 12 + LandingPageUI.hasHomepageItem().toInt()

        // instantiateItem returns the page view itself as its key, so a plain equality check
        // matches them.
        override fun isViewFromObject(view: View, o: Any) = view == o

        private fun createHomepageItem(container: ViewGroup, inflater: LayoutInflater): View {
            // Inflating with attachToParent true adds the page to the container, which ViewPager
            // expects instantiateItem to do.
            val binding = ItemLandingPageHomepageBinding.inflate(inflater, container, true)

            // The caption, a blank line, then the bare domain as shown to the user; the tap
            // handler opens the full http address.
            val infoText = StringBuilder().apply {
                append(R.string.moreInfo.s())
                append('\n')
                append('\n')
                append("www.sitekit.example")
            }.toString()

            binding.furtherInfo.text = infoText
            binding.furtherInfo.makeClickableWithRipple() {
                context.launchInternetIntent("http://www.sitekit.example")
            }
            return binding.root
        }


        // Appends an optional leading newline, then the post-incremented counter, the message and
        // a trailing newline. Every line already ends with '\n', so withLineBreak true leaves a
        // blank line between entries, e.g. "0. A\n" then "\n1. B\n".
        private fun SpannableStringBuilder.appendNumberedLine(@StringRes message: Int, withLineBreak: Boolean) = apply {
            if (withLineBreak) {
                append('\n')
            }
            append("${counter++}. ")
            append(message.t()).append('\n')
        }

        private fun createIntroductionItem(container: ViewGroup, inflater: LayoutInflater): View {
            val binding = ItemLandingPageIntroductionBinding.inflate(inflater, container, true)

            // With both flags true, the order is text1, text4, text2, text3, numbered 0 to 3;
            // without the register button, text2 is dropped. The else branches return this so the
            // chain keeps the same builder, and SpannedString copies the result into an immutable
            // snapshot.
            val introductionText = SpannedString(SpannableStringBuilder()
                .appendNumberedLine(R.string.welcomeAtAppText1, false)
                .run {
                    if (LandingPageUI.hasInvitationButton()) {
                        appendNumberedLine(R.string.welcomeAtAppText4, true)
                    } else this
                }.run {
                    if (LandingPageUI.hasRegisterButton()) {
                        appendNumberedLine(R.string.welcomeAtAppText2, true)
                        appendNumberedLine(R.string.welcomeAtAppText3, true)
                    } else {
                        appendNumberedLine(R.string.welcomeAtAppText3, true)
                    }
                })

            binding.introduction.text = introductionText
            return binding.root
        }


        private fun createImageItem(container: ViewGroup, @DrawableRes imageRes: Int, inflater: LayoutInflater): View {
            val binding = ItemLandingPageImageBinding.inflate(inflater, container, true)
            binding.image.setImageResource(imageRes)
            return binding.root
        }

        // Each position maps to exactly one builder; position 12 is requested only when getCount
        // is 13, and any other position throws.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)

            return when(position) {
                0 -> createIntroductionItem(container, inflater)
                1 -> createImageItem(container, R.drawable.landing_1overview, inflater)
                2 -> createImageItem(container, R.drawable.landing_2wolist, inflater)
                3 -> createImageItem(container, R.drawable.landing_3projectdetail, inflater)
                4 -> createImageItem(container, R.drawable.landing_4activetimetracking, inflater)
                5 -> createImageItem(container, R.drawable.landing_5fullscreencomposer, inflater)
                6 -> createImageItem(container, R.drawable.landing_6hoursoverview, inflater)
                7 -> createImageItem(container, R.drawable.landing_7uploadimage, inflater)
                8 -> createImageItem(container, R.drawable.landing_8createdocumentation, inflater)
                9 -> createImageItem(container, R.drawable.landing_9mediadetail, inflater)
                10 -> createImageItem(container, R.drawable.landing_10projectcreate, inflater)
                11 -> createImageItem(container, R.drawable.landing_11preplanningboardmonth, inflater)
                12 -> createHomepageItem(container, inflater)
                else -> throw RuntimeException("$position unsupported!")
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            // The cast holds because instantiateItem always returns the inflated root View.
            container.removeView(o as View)
        }
    }
}
