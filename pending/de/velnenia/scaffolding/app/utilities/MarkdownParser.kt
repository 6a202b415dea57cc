package de.velnenia.scaffolding.app.utilities

import android.content.Context
import android.text.Spanned
import android.widget.TextView

import ka.e_2

import ua.p_2

class MarkdownParser(context: Context) {
    /**
     * Built once, on first use. Kotlin's default lazy is synchronized, so concurrent first calls
     * still create a single instance.
     */
    private val markwon by lazy {
        e_2.a(context)
            .a(oa.e_2.m())
            .a(p_2.l())
            .build()
    }

    fun applyToTextView(textView: TextView, input: String) = markwon.b(textView, input)

    /**
     * Transform an input to its spanned text alternative.
     *
     * @param input Input in markdown format
     * @return Spanned representation of the given input
     */
    fun toMarkdown(input: String): Spanned = markwon.c(input)

}
