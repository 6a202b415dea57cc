/*
 * Checks that createInputDialogData passes the configurator's title, initial formula and input
 * type through unchanged. It also checks that the done callback hands the entered text on to the
 * row's callback with each decimal comma turned into a point.
 */
package de.velnenia.scaffolding.app.ui.documentation

import android.text.InputType
import de.velnenia.scaffolding.app.utilities.dialogs.createInputDialogData
import org.junit.Assert.assertEquals
import org.junit.Test

class FormulaInputDialogConfiguratorTest {

    @Test
    fun formulaDialogOpensWithTheRowsFormulaAndHandsOnDecimalCommasAsPoints() {
        var entered: String? = null
        val data = createInputDialogData(
            FormulaInputDialogConfigurator("Area", "2*3,5", InputType.TYPE_CLASS_PHONE) { entered = it }
        )
        assertEquals("Area", data.dialogTitle)
        assertEquals("2*3,5", data.initial)
        assertEquals(InputType.TYPE_CLASS_PHONE, data.inputType)

        // Both commas become points and the plus sign stays, so the callback receives "1.5+2.25".
        data.doneCallback("1,5+2,25")
        assertEquals("1.5+2.25", entered)
    }
}
