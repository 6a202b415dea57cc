/*
 * Registers a Koin module providing one shared MarkdownParser built with Koin's Android context.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object Markdown {
    val module = module {
        single { this@Markdown.createParser(androidContext()) }
    }

    private fun createParser(context: Context) = MarkdownParser(context)
}
