/*
 * Builds the pages of an invoice pager, a detail tab and/or a file tab, chosen by the
 * CreateInvoiceView mode. The detail tab comes from createInvoiceDetailTabViews and is kept in
 * detailViews. It is then switched to the given principal once the activity lifecycle reaches
 * CREATED. The file tab caches its FileView parts in lateinit fields, which callers read after
 * checking isPhotoAdapterInitialized.
 */
package de.velnenia.scaffolding.app.ui.invoices

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.invoices.displayPrincipalConfirmationDialog
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.view.FileView
import de.velnenia.scaffolding.app.utilities.view.createFileView
import org.jetbrains.anko.verticalLayout

class InvoiceViewPagerAdapter(
    val view: CreateInvoiceView,
    val hasPdfs: Boolean,
    val principal: String,
    val externalUrl: String,
    val act: AppCompatActivity,
    val projectRepo: ProjectRepository,
    val principals: List<PrincipalEntry>
) : PagerAdapter() {

    /**
     * Null until the detail page is instantiated, so updateSupplierText does nothing before then.
     */
    internal var detailViews: InvoiceDetailViews? = null
    lateinit var fileView: FileView
    lateinit var placeholderText: TextView
    lateinit var imagePreview: PhotoView
    lateinit var photoRecyclerView: RecyclerView
    lateinit var photoAdapter: FileTabPhotoAdapter

    /**
     * Lets callers test photoAdapter before reading it, because reading an unset lateinit property
     * throws.
     */
    val isPhotoAdapterInitialized
        get() = ::photoAdapter.isInitialized

    private val pdfOrPhotoLabel
        get() = if (hasPdfs) {
            getAppString(R.string.pdf)
        } else {
            getAppString(R.string.photo)
        }

    private fun createDetailView(container: ViewGroup) = container.createInvoiceDetailTabViews(
        act,
        principal,
        externalUrl,
        projectRepo,
        principals = principals,
        onPrincipalSelected = { activity, principal, externalUrl ->
            activity.displayPrincipalConfirmationDialog(
                act.lifecycleScope,
                principal,
                externalUrl,
                detailViews!!
            )
        }
    ).also { views ->
        detailViews = views
        // detailViews must already be assigned here, because switchToCurrentPrincipal and the
        // principal-selection callback both dereference it with !!.
        switchToCurrentPrincipal()
    }.rootView

    /**
     * Each call overwrites the cached file-view fields, so they refer to the most recently
     * instantiated file tab; the returned layout is the page object.
     */
    private fun createFileTab(container: ViewGroup) =
        container.verticalLayout {
            fileView = createFileView(act)
            placeholderText = fileView.placeholder
            imagePreview = fileView.imgPreview
            photoRecyclerView = fileView.recyclerView
            photoAdapter = fileView.adapter
        }

    /**
     * Page 0 is the detail tab in OnlyDetail and DetailAndPhotos modes and a file tab otherwise;
     * page 1, which exists only in DetailAndPhotos, is the file tab.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = when (position) {
        0 -> when (view) {
            CreateInvoiceView.OnlyDetail, CreateInvoiceView.DetailAndPhotos -> {
                createDetailView(container)
            }
            else -> createFileTab(container)
        }
        else -> createFileTab(container)
    }

    /**
     * Follows the same branching as instantiateItem, so each title matches its page.
     */
    override fun getPageTitle(position: Int) = when (position) {
        0 -> when (view) {
            CreateInvoiceView.OnlyDetail, CreateInvoiceView.DetailAndPhotos -> {
                getFormattedString(R.string.title_workorder_detail, act)
            }
            else -> pdfOrPhotoLabel
        }
        else -> pdfOrPhotoLabel
    }

    /**
     * instantiateItem returns the page view itself as the key, so equality identifies the page.
     */
    override fun isViewFromObject(view: View, o: Any) = view == o

    /**
     * For example, DetailAndPhotos gives pages 0 and 1, while every other mode gives only page 0.
     */
    override fun getCount(): Int = when (view) {
        CreateInvoiceView.DetailAndPhotos -> 2
        else -> 1
    }

    fun updateSupplierText(supplier: CustomerEntry) {
        detailViews?.supplier?.body?.text = supplier.name
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)

    private fun switchToCurrentPrincipal() {
        act.lifecycleScope.launchWhenCreated {
            detailViews!!.switchToPrincipal(
                principal,
                externalUrl
            )
        }
    }
}
