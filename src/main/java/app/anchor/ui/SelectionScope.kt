/*
 * Lists the selection scopes, each paired with the string resource for its label. Declaration
 * order sets each scope's ordinal.
 */
package app.anchor.ui

import androidx.annotation.StringRes
import app.res.AppResources

enum class SelectionScope(@StringRes val labelRes: Int) {
    Item(AppResources.scopeItem),
    Column(AppResources.scopeColumn),
    Row(AppResources.scopeRow),
    ForColumnUpwards(AppResources.scopeForColumnUpwards),
    FromLayerUpwards(AppResources.scopeFromLayerUpwards),
    Matrix(AppResources.scopeMatrix);
}
