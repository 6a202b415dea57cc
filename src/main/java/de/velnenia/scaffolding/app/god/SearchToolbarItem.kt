/*
 * Toolbar search entry with optional hidden state and custom hint text.
 */
package de.velnenia.scaffolding.app.god

class SearchToolbarItem(val hide: Boolean = false, val customHint: String? = null) : ToolbarItem()
