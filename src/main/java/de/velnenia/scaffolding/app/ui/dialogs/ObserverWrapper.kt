/*
 * Pairs a LiveData source with its observer so both stay together.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal data class ObserverWrapper(val source: LiveData<List<WorkInfoWrapper>>, val observer: Observer<List<WorkInfoWrapper>>)
