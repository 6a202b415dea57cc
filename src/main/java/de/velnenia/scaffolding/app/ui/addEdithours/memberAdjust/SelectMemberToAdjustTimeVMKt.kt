/*
 * Registers a Koin module that builds SelectMemberToAdjustTimeVM from the booking passed as the
 * first parameter when that view model is requested.
 */
@file:JvmName("SelectMemberToAdjustTimeVMKt")

package de.velnenia.scaffolding.app.ui.addEdithours.memberAdjust

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking

val selectMemberToEditTimeModule = module {
    viewModel { (booking: AddEditHoursBooking) ->
        SelectMemberToAdjustTimeVM(
            booking
        )
    }
}
