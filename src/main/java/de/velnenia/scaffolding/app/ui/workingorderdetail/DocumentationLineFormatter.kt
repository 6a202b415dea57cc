/*
 * Formats one line as a dash bullet ending in a newline, e.g. "Rope" becomes "- Rope\n".
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

object DocumentationLineFormatter : (String) -> CharSequence {
    override fun invoke(line: String): CharSequence {
        return "- $line\n"
    }
}
