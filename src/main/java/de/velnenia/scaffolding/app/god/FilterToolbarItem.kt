/*
 * Toolbar action with filter text and outline icon, invoking the click callback.
 */
package de.velnenia.scaffolding.app.god

import de.velnenia.scaffolding.R

class FilterToolbarItem(hide: Boolean = false, click: () -> Unit) :
    RegularToolbarItem(R.string.filter, R.drawable.filter_outline, hide = hide, click = click)
