package de.velnenia.scaffolding.app.database.scaffolds

import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

/**
 * Kind of a scaffold list item; [apiType] is the number the server uses.
 */
enum class ScaffoldType(val apiType: Int, @StringRes private val nameRes: Int) {
    SCAFFOLD(0, R.string.scaffoldTyp),
    DAILY_WAGE(1, R.string.dailyWageTyp);

    val localizedString: String
        get() = getAppString(nameRes)
}
