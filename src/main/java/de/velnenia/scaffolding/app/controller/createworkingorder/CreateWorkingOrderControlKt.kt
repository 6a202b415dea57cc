/*
 * Extension functions that drive the create-working-order screen. Pre-planning search and filter
 * handlers forward to the team or the resources fragment. Activity extensions build the tab pager,
 * download customers behind a progress dialog, load past contents for a chosen project, and submit
 * working orders. State is shared through activity fields such as adapter, selectedProject,
 * customers, pastContents, dialogPreparation and cancelledRequest. setupViewPager must run before
 * any code that uses adapter.
 */
@file:JvmName("CreateWorkingOrderControlKt")

package de.velnenia.scaffolding.app.controller.createworkingorder

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.WorkingOrderCompletionValues
import de.velnenia.scaffolding.app.network.WorkingOrderCreation
import de.velnenia.scaffolding.app.network.downloadPersistCustomersByChanged
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.createworkingorder.CreateWorkingOrderPagerAdapter
import de.velnenia.scaffolding.app.ui.createworkingorder.FragmentType
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.createWorkingOrder
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.disableCaching
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.views.DynamicSwipeViewPager
import io.realm.Realm
import logging.Log2
import org.jetbrains.anko.uiThread
import org.joda.time.DateTime

/**
 * Toggles the selection filter on the team or resources fragment; any other type is only logged.
 */
fun PrePlanningControl.onFilterSelected(type: FragmentType) {
  when (type) {
      FragmentType.Team -> teamFragment.toggleSelectionFilter()
      FragmentType.Resources -> resourceFragment.toggleSelectionFilter()
      else -> Log2.tag(PrePlanningControl::class.java.simpleName).log("SearchView should no be visible on $type")
  }
}

/**
 * Filters the list of the given fragment type by the query
 *
 * @param query entered filter text
 */
fun PrePlanningControl.onQuery(query: String, type: FragmentType) {
    // Team filtering goes through the fragment's adapter, while resources are filtered by the
    // fragment itself.
    when (type) {
        FragmentType.Team -> teamFragment.adapter.filter(query)
        FragmentType.Resources -> resourceFragment.filter(query)
        else -> Log2.tag(PrePlanningControl::class.java.simpleName).log("SearchView should no be visible on $type")
    }
}

/**
 * Sets up the viewpager for preloaded sub project ids and shows the tabs
 */
fun CreateWorkingOrderActivity.prepareForSubProjectIds() {
  setupViewPager(preloadedSubprojectIds = true)
  tabLayout.show()
  updateActionBar()
}

/*
 * Clears the query filter of the team member or resources fragment,
 * unless its selection filter is active.
 */
fun PrePlanningControl.resetQuery(type: FragmentType?) {
    // A null type or any other type matches neither branch, so nothing is cleared; filtering with
    // an empty string clears the text filter.
    when {
        type == FragmentType.Team && !teamFragment.filterSelected
        -> teamFragment.adapter.filter("")
        type == FragmentType.Resources && !resourceFragment.filterSelected
        -> resourceFragment.filter("")
    }
}

/**
 * Stores the project, passes it to the adapter and refreshes the pages. Swiping is locked and
 * caching is off while this year's past contents for the project are downloaded in the background.
 */
fun CreateWorkingOrderActivity.selectedProjectWrapper(project: ProjectEntry) {
  selectedProject = project
  adapter.setProject(project)

  (viewPager as DynamicSwipeViewPager).let { pager ->
    pager.adapter!!.notifyDataSetChanged()
    pager.disableSwipe()
    pager.disableCaching()

    asyn {
      val year   = DateTime.now().year
      val projId = selectedProject?.id
      val (_, response, result) = Fuel
          .get("workingorders/contents?year=$year&ktr=$projId")
          .responseJson()
      // Both the HTTP status and the parsed result are checked. On failure the progress bar is
      // hidden and swiping is not re-enabled on this path.
      if (!response.isSuccessful || result is Result.Failure) {
        uiThread {
          progressBar_downloadingWorkingOrders.hide()
          showSnackbar(R.string.errorDownloadingPastContents, Duration.Short)
        }
      } else {
        // Parsing runs on the background thread, and only the UI changes below are posted to the
        // main thread.
        pastContents = WorkingOrderCompletionValues.fromJson(result.get())
        runOnUiThread {
          tabLayout.show()
          pager.enableSwipe()
          // Hides the progress bar and jumps to page 1 only when the adapter has a choose-customer
          // page.
          if (adapter.hasChooseCustomerPage()) {
            progressBar_downloadingWorkingOrders.visibility = View.INVISIBLE
            viewPager.currentItem = 1
          }
          loadingWorkingOrders.done()
        }
      }
    }
  }
}

// creates and sets the viewPager.
fun CreateWorkingOrderActivity.setupViewPager(preloadedSubprojectIds: Boolean) {
  // Builds a new adapter on every call, so each caller's preloadedSubprojectIds choice replaces
  // the previous pager contents.
  adapter = CreateWorkingOrderPagerAdapter(this, supportFragmentManager, preloadedSubprojectIds)
  viewPager.adapter = adapter
  tabLayout.setupWithViewPager(viewPager)
  viewPager.disableCaching()
  viewPager.addOnPageChangeListener(ViewPagerChangeListener())
}

fun CreateWorkingOrderActivity.showDownloadCustomersDialog() {
  // The dialog cannot be dismissed by the user. Its single button sets cancelledRequest, which
  // fetchCustomers reads to suppress the error toast, and then closes the activity.
  dialogPreparation = Dialog.create(this) {
    messageRes  = R.string.downloadingCustomers
    isCancelable= false
    progressStyle = Dialog.ProgressStyle.Indeterminate

    positiveAction = Dialog.ButtonAction.cancel {
      cancelledRequest = true
      finish()
    }
  }
  dialogPreparation.show()

  // The download starts only after the dialog is showing, so fetchCustomers can always dismiss it.
  fetchCustomers()
}

fun CreateWorkingOrderActivity.updateActionBar() {
  supportActionBar!!.apply {
    title = getAppString(R.string.createWorkingOrder)
    // With no project selected, the subtitle falls back to an empty string.
    subtitle = selectedProject?.name ?: ""
  }
}

fun PrePlanningControl.updateFilterIcon(type: FragmentType, item: MenuItem) {
    // Shows a filled icon while the fragment's selection filter is active. Otherwise, and for any
    // other type, it shows the outline icon.
    item.setIcon(when (type) {
        FragmentType.Team -> {
            if (teamFragment.filterSelected) R.drawable.filter
            else R.drawable.filter_outline
        }
        FragmentType.Resources -> {
            if (resourceFragment.filterSelected) R.drawable.filter
            else R.drawable.filter_outline
        }
        else -> R.drawable.filter_outline
    })
}

// loads the project by id and applies customer and project to the activity
fun CreateWorkingOrderActivity.applyCustomerAndProject(customer: String, ktr: Long) {
  // The database lookup runs off the UI thread, and use closes the Realm instance afterwards. When
  // no project matches ktr, only the customer is applied.
  asyn {
    // find project by id in database
    val project = Realm.getDefaultInstance().use { realm ->
      realm.where(ProjectEntry::class.java)
          .equalTo("id", ktr)
          .firstOrNull(realm)
    }

    // update gui accordingly
    runOnUiThread {
      setupViewPager(preloadedSubprojectIds = true)
      selectedCustomer(customer)
      project?.let { selectedProject(project) }
      updateActionBar()
    }
  }
}

fun CreateWorkingOrderActivity.createWorkingOrder(params: WorkingOrderCreation,
                                                  startTime: Long,
                                                  allDay: Boolean,
                                                  plannedInvoiceDate: Long?) {
  // The coroutine waits until the lifecycle is at least CREATED. It then hands the repository, the
  // form data and the photos from photoView to the shared createWorkingOrder utility.
  lifecycleScope.launchWhenCreated {
    createWorkingOrder(woRepo.value, params, photoView.pictures, startTime, allDay, plannedInvoiceDate)
  }
}

fun CreateWorkingOrderActivity.createWorkingOrderFromSubProjects(params: WorkingOrderCreation,
                                                                 projectIds: List<Long>) {
  lifecycleScope.launchWhenCreated {
    // On success the activity ends with RESULT_OK. On an error the message is shown and the
    // activity stays open for a retry.
    val response = woRepo.value.createWorkingOrdersFromSubProjects(projectIds, params)
    when (response) {
      is ApiResponse.Success -> {
        setResult(Activity.RESULT_OK)
        finish()
      }
      is ApiResponse.Error -> {
        showSnackbar(response.message)
      }
    }
  }
}

fun CreateWorkingOrderActivity.fetchCustomers() {
  lifecycleScope.launchWhenCreated {
    // On success the customers are stored and the pager is built without preloaded sub-project
    // ids. On any other response the dialog is dismissed and the activity finishes; the toast
    // appears only if the user did not cancel.
    when (val response = downloadPersistCustomersByChanged(CustomerType.Customer)) {

      is ApiResponse.Success -> {
        customers = response.body
        setupViewPager(preloadedSubprojectIds = false)
        dialogPreparation.dismiss()
      }

      else -> {
        dialogPreparation.dismiss()
        if (!cancelledRequest) {
          Toast.makeText(this@fetchCustomers, R.string.errorDownloadingCustomers, Toast.LENGTH_SHORT).show()
        }
        finish()
      }

    }
  }
}
