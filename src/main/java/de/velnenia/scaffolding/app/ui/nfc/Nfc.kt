/*
 * Registers NfcViewModel with Koin so screens can obtain it through the viewModel factory.
 */
package de.velnenia.scaffolding.app.ui.nfc

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object Nfc {

    val module = module {
        viewModel { NfcViewModel() }
    }
    
}
