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
 * Routes a tapped row to the handler for its concrete type. Only the matrix measurement handler
 * gets the full row list, as it needs the surrounding rows. Must be called from a coroutine.
 */
internal suspend fun DocumentationController.performClick(data: BaseRowData<*>, list: List<BaseRowData<*>>) {
	// A new row type needs its own branch here, or taps on it do nothing. Info rows have no
	// editor, so a tap on one is only logged.
	when(data) {
		is StringRowData -> handleStringClick(data)
		is HeadlineRowData -> toggleHeadline(data)
		is PhotoRowData -> handlePhotoClick(data)
		is SignatureRowData -> handleSignatureRowClick(data)
		is FormulaRowData -> handleFormulaRowClick(data)
		is IntRowData -> handleIntRowClick(data)
		is CheckBoxRowData -> toggleCheckBox(data)
		is ComboboxRowData -> handleComboboxRowClick(data)
		is ComboboxMultiRowData -> handleComboboxMultiRowClick(data)
		is FloatRowData -> handleFloatRowClick(data)
		is DateRowData -> handleDateRowClick(data)
		is MeasurementRowData -> handleMeasurementClick(data)
		is EmployeeSelectorRowData -> handleEmployeeSelectorRowClick(data)
		is InvoiceSelectorRowData -> handleInvoiceSelectorRowClick(data)
		is PartnerSelectorRowData -> handlePartnerSelectorRowClick(data)
		is ProjectPartnerSelectorRowData -> handleProjectPartnerSelectorRowClick(data)
		is CustomerSelectorRowData -> handleCustomerSelectorRowClick(data)
		is InnerDocRowData -> handleInnerDocClick(data)
		is InfoRowData -> logRowClick(data)
		is GraphicalMeasurementRowData -> handleGraphicalMeasurementClick(data)
		is TimeRowData -> handleTimeClick(data)
		is TeamSelectorRowData -> handleTeamSelectorClick(data)
		is MatrixMeasurementRowData -> handleMatrixMeasurementClick(data, list)
	}
}
