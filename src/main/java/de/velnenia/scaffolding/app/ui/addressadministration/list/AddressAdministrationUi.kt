/*
 * Builds the address administration screen and ties it to CustomerListViewModel. createView
 * inflates the binding and sets its toolbar as the action bar, then onViewCreated attaches a tab
 * pager, tab titles, page tracking, subtitle and search to the view model. createView must
 * therefore run first, because binding throws until it is assigned. The floating menu offers
 * contact import and entry creation, each only with the matching permission. Both open customer
 * creation for the type of the tab that is currently shown, and import first secures
 * READ_CONTACTS.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.Manifest.permission
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.permissions.PermissionsManager
import de.velnenia.scaffolding.app.permissions.PermissionsResultAction
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.ImportContactData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.partners.ImportContact
import de.velnenia.scaffolding.app.utilities.extensions.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.databinding.ActivityAddressAdministrationBinding
import timber.log.Timber
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class AddressAdministrationUi() : UI() {

  /**
   * A notNull delegate, so reading it before createView assigns it throws IllegalStateException.
   */
  var binding: ActivityAddressAdministrationBinding by Delegates.notNull()

  private val viewModel: CustomerListViewModel by bindViewModel()

  private fun createFab(): FloatingActionsMenu? {
    // listOfNotNull drops the items the user lacks permission for, so the menu holds zero, one or
    // two entries.
    val fabItems = listOfNotNull(createImportItem(this), createEntryItem(this))

    return binding.fabMenu.createFloatingActionMenu(fabItems.toTypedArray())
  }

  override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
    super.onViewCreated(act, savedInstanceState)
    act.title = R.string.manageAddresses.s()
    binding.pager.adapter = AddressAdministrationPager(act)
    // Titles are looked up by the tab type's ordinal, not the position. If pagerTabs held only the
    // second and third types, position 0 would give ordinal 1 and the suppliers title.
    TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position -> setTabTitle(tab, pagerTabs()[position].ordinal) }.attach()
    registerPageChangeListener()
    observeSubTitle()
    createFab()
  }

  override fun createView(ui: AnkoContext<MainActivity>): CoordinatorLayout {
    // Must be assigned here, before onViewCreated reads pager, tabLayout and fabMenu from it.
    binding = ActivityAddressAdministrationBinding.inflate(act.layoutInflater)
    // updateSubTitle later writes to this action bar; without it, supportActionBar would not be
    // this toolbar.
    act.setSupportActionBar(binding.toolbar)

    AnkoInternals.addView(ui, binding.root)

    return binding.root
  }

  override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(SearchToolbarItem())

  /**
   * The observation follows the activity's lifecycle, so updates stop once act is destroyed.
   */
  private fun observeSubTitle() = viewModel.subTitle.observe(act) { updateSubTitle(it) }

  private fun updateSubTitle(integer: Int?) {
    // The count is shown as its decimal text, for example 42 becomes "42".
    act.supportActionBar?.setSubtitle(integer.toString())
  }

  // Keeps the view model's current page in sync with the pager
  private fun registerPageChangeListener() {
    binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Passes the type's ordinal rather than the pager position, matching how setTabTitle keys
        // the tabs.
        viewModel.setCurrentPage(pagerTabs()[position].ordinal)
      }
    })
  }

  /**
   * Forwards the toolbar search query to the view model, which filters the lists.
   */
  override fun onSearched(query: String) = viewModel.search(query)

  // The types the pager shows, in tab order: only those the user has permission for.
  private fun pagerTabs() = (binding.pager.adapter as AddressAdministrationPager).tabs

  companion object {

    private fun createImportItem(ui: AddressAdministrationUi): FloatingMenuItem? {
      // The import item exists only with adm_partners_create; otherwise it is left out of the
      // menu.
      return if (can(Permission.adm_partners_create)) {
        FloatingMenuItem(R.drawable.import_white, R.string.importFromContacts) {
          openContactImportWithPermission(ui)
        }
      } else null
    }

    private fun createEntryItem(ui: AddressAdministrationUi): FloatingMenuItem? {
      return if (can(Permission.adm_cust_create)) {
        FloatingMenuItem(R.drawable.account_plus, R.string.createEntry) {
          // currentCustomerType is evaluated at tap time, so the new entry takes the tab shown
          // when the button is pressed.
          startAs(
            ui.act, ActivityState.CreateCustomerState(currentCustomerType(ui))
          )
        }
      } else null
    }

    // The shown tab's type, by its ordinal as in setTabTitle. An unknown index is logged and falls
    // back to Customer instead of failing.
    private fun currentCustomerType(ui: AddressAdministrationUi) = when (ui.pagerTabs().getOrNull(ui.binding.pager.currentItem)?.ordinal) {
      0 -> CustomerType.Customer
      1 -> CustomerType.Supplier
      2 -> CustomerType.Address
      else -> {
        val message = "Unsupported item ${ui.binding.pager.currentItem}"
        Timber.tag(AddressAdministrationUi::class.java.simpleName).e(message)
        CustomerType.Customer
      }
    }

    private fun openContactImportWithPermission(ui: AddressAdministrationUi) {
      val permissionManager = PermissionsManager.getInstance()

      fun launchContactsImport() {
        // Read before the dialog opens, so the created entry gets the type of the tab shown when
        // the import started.
        val customerType = currentCustomerType(ui)
        launchFullscreenDialog(ui.act, DialogState.ImportContactsState) {
          // The dialog result is cast to ImportContactData; any other type would throw
          // ClassCastException.
          it as ImportContactData

          // The picked contact is handed to the creation screen to prefill the new entry.
          startAs(ui.act, ActivityState.CreateCustomerState(customerType, ImportContact(it.contact)))
        }
      }

      // With READ_CONTACTS already granted, the import starts at once; otherwise it starts from
      // the onGranted callback.
      if (permissionManager.hasPermission(ui.act, permission.READ_CONTACTS)) launchContactsImport()
      else permissionManager.requestPermissionsIfNecessaryForResult(
        ui.act, arrayOf(permission.READ_CONTACTS), object : PermissionsResultAction() {
          // On denial the user only gets a toast, and no import is started.
          override fun onDenied(permission: String?) {
            ui.act.toast(R.string.pleaseEnableContactsPermissionForImport)
          }

          override fun onGranted() = launchContactsImport()
        })
    }

    // Takes the ordinal of the tab's type (Customer, Supplier, Address), not the tab's position.
    // Any other value gets an empty title.
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
      tab.setText(
        when (position) {
          0 -> R.string.customers.s()
          1 -> R.string.suppliers.s()
          2 -> R.string.customerTypeAddresses.s()
          else -> ""
        }
      )
    }
  }
}
