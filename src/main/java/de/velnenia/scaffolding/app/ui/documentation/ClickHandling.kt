/*
 * Routes a click on one documentation row to the DocumentationController handler for that row's
 * kind. The entry point tests the row's runtime class and hands the row, already smart-cast to its
 * subtype, to a handler. Most handlers get only the row, while the matrix measurement handler also
 * gets the whole row list. Because the function suspends, callers must invoke it from a coroutine,
 * and any handler may suspend before it returns.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.CheckBoxRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxMultiRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ComboboxRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.CustomerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.DateRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.EmployeeSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.FloatRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.FormulaRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.GraphicalMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.HeadlineRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InfoRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InnerDocRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.IntRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.InvoiceSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MatrixMeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.MeasurementRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PartnerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.PhotoRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.ProjectPartnerSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.SignatureRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.StringRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TeamSelectorRowData
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.TimeRowData

/**
 * As an extension on DocumentationController, every handler runs on the same controller instance
 * and shares its state. The list is passed on only for matrix measurement rows, so no other
 * handler sees sibling rows through this path.
 */
internal suspend fun DocumentationController.performClick(data: BaseRowData<*>, list: List<BaseRowData<*>>) {
	// Branches are tested top to bottom and the first match wins, so a row class that extends
	// another listed class must sit above its parent. Info rows are only logged, headline and
	// checkbox rows are toggled in place, and every other kind goes to its own click handler.
	when(data) {
		is StringRowData -> handleStringClick(data)
		is HeadlineRowData -> toggleHeadline(data)
		is PhotoRowData -> handlePhotoClick(data)
		is SignatureRowData -> handleSignatureClick(data)
		is FormulaRowData -> handleFormulaClick(data)
		is IntRowData -> handleIntClick(data)
		is CheckBoxRowData -> toggleCheckBox(data)
		is ComboboxRowData -> handleComboboxClick(data)
		is ComboboxMultiRowData -> handleComboboxMultiClick(data)
		is FloatRowData -> handleFloatClick(data)
		is DateRowData -> handleDateClick(data)
		is MeasurementRowData -> handleMeasurementClick(data)
		is EmployeeSelectorRowData -> handleEmployeeSelectorClick(data)
		is InvoiceSelectorRowData -> handleInvoiceSelectorClick(data)
		is PartnerSelectorRowData -> handlePartnerSelectorClick(data)
		is ProjectPartnerSelectorRowData -> handleProjectPartnerSelectorClick(data)
		is CustomerSelectorRowData -> handleCustomerSelectorClick(data)
		is InnerDocRowData -> handleInnerDocClick(data)
		is InfoRowData -> logRowClick(data)
		is GraphicalMeasurementRowData -> handleGraphicalMeasurementClick(data)
		is TimeRowData -> handleTimeClick(data)
		is TeamSelectorRowData -> handleTeamSelectorClick(data)
		is MatrixMeasurementRowData -> handleMatrixMeasurementClick(data, list)
	}
}
