/*
 * Toolbar action with done text and check icon, running click.
 */
package de.velnenia.scaffolding.app.god

import de.velnenia.scaffolding.R

class DoneToolbarItem(hide: Boolean = false, click: () -> Unit) :
    RegularToolbarItem(R.string.done, R.drawable.check, hide = hide, click = click)
