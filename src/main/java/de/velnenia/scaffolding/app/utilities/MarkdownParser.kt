package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.text.Spanned
import android.widget.TextView

import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.linkify.LinkifyPlugin

class MarkdownParser(context: Context) {
    /**
     * Built once, on first use. Kotlin's default lazy is synchronized, so concurrent first calls
     * still create a single instance.
     */
    private val markwon by lazy {
        Markwon.builder(context)
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(LinkifyPlugin.create())
            .build()
    }

    fun applyToTextView(textView: TextView, input: String) = markwon.setMarkdown(textView, input)

    /**
     * Transform an input to its spanned text alternative.
     *
     * @param input Input in markdown format
     * @return Spanned representation of the given input
     */
    fun toMarkdown(input: String): Spanned = markwon.toMarkdown(input)

}
