/*
 * Registers a Koin view model factory that builds FilterableQuotationRequestViewModel from an
 * injected dependency.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object FilterableQuotationList {
	val module = module {
		viewModel {
			FilterableQuotationRequestViewModel(get())
		}
	}
}
