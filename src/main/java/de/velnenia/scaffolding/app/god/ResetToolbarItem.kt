/*
 * Toolbar action with reset text and delete icon, forwarding click.
 */
package de.velnenia.scaffolding.app.god

import de.velnenia.scaffolding.R

class ResetToolbarItem(hide: Boolean = false, click: () -> Unit) :
    RegularToolbarItem(R.string.reset, R.drawable.delete, hide = hide, click = click)
