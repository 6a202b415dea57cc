/*
 * Holds the dialog's current filter as LiveData, starting from a default FilterParcelable;
 * postValue delivers updates to observers asynchronously on the main thread.
 */
package de.velnenia.scaffolding.app.ui.gallery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi.FilterParcelable

class FilterableGalleryFilterViewModel : ViewModel() {

  var galleryFilter = MutableLiveData<FilterParcelable>().apply {
    value = FilterParcelable()
  }

  fun setSelectedValues(selected: FilterParcelable) {
    galleryFilter.postValue(selected)
  }

}
