/*
 * Shows the files attached to one customer as a list and lets the user add a picture from the
 * camera or the gallery, then uploads it for that customer. The shared CustomerDetailViewModel
 * supplies the customer number, the file repository and the observed file list. onViewCreated
 * builds the floating menu and subscribes to that list. Activity results arrive in
 * onActivityResult: camera and gallery results go to the photo helpers, and a crop result is
 * uploaded, after which the repository syncs the customer's files.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yalantis.ucrop.UCrop
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.FileUploadResult
import de.velnenia.scaffolding.app.network.UploadFileInfo
import de.velnenia.scaffolding.app.network.uploadFilesWithDialog
import de.velnenia.scaffolding.app.ui.adapters.list.MediaAdapter
import de.velnenia.scaffolding.app.ui.addressadministration.detail.CustomerDetailViewModel
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.extensions.createFloatingActionMenu
import de.velnenia.scaffolding.app.utilities.extensions.injectHeaders
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.processSelectedPhoto
import de.velnenia.scaffolding.app.utilities.processTakenPhoto
import de.velnenia.scaffolding.app.utilities.view.FloatingMenuItem
import de.velnenia.scaffolding.databinding.FragmentCustomerFilesDetailBinding
import logging.Log2
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FilesDetailFragment : Fragment() {

    /**
     * Koin's sharedViewModel resolves the instance scoped to the host activity, so every fragment
     * of that activity that asks for it gets the same one.
     */
    private val viewModel: CustomerDetailViewModel by sharedViewModel()

    /**
     * Throws if the fragment is detached or the host is not an AppCompatActivity.
     */
    val act: AppCompatActivity
        get() = requireActivity() as AppCompatActivity

    private var _binding: FragmentCustomerFilesDetailBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentCustomerFilesDetailBinding
        get() = _binding!!

    private fun bindFabMenu() {

        binding.fabMenu.createFloatingActionMenu(arrayOf(
            FloatingMenuItem(R.drawable.camera_light, R.string.fromCamera) {
                // The request code is matched again in onActivityResult to route the result.
                dispatchTakePictureIntent(RequestCodes.TakePicture)
            },
            FloatingMenuItem(R.drawable.folder_image_light, R.string.fromGallery) {
                dispatchSelectPictureIntent(RequestCodes.SelectPicture, true)
            })
        )
    }

    /**
     * A new adapter is built on every emission and starts empty, then receives the list with
     * headers injected.
     */
    private fun showFiles(list: List<WorkingOrderFileEntry>) {
        val newAdapter = MediaAdapter(listOf(), act)

        binding.rv.adapter = newAdapter
        binding.rv.layoutManager = MediaAdapter.getLayoutManager(act, newAdapter)

        val files = list.injectHeaders(act)

        newAdapter.updateFiles(files)
        // Uses the raw list, so injected headers never hide the empty-state view.
        binding.noFiles.showIf(list.isEmpty())
    }

    private fun handleUploadResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK is handled; cancelled or failed crops are ignored silently.
        when (resultCode) {
            Activity.RESULT_OK -> {
                val uri = UCrop.getOutput(data!!)

                // A null output Uri skips the upload.
                uri?.also { safeUri ->
                    uploadFilesForCustomer(listOf(safeUri))
                }
            }
        }
    }

    private fun uploadFilesForCustomer(uris: List<Uri>) {
        // Upload metadata is derived from the customer's relation keys, tying the file to this
        // customer.
        val info = UploadFileInfo.getForRelKeys(RelKeys.forCustomer(viewModel.customerNo))

        // Only Success reacts; every other result is ignored in this callback.
        act.uploadFilesWithDialog(info, uris, viewModel.getFileRepo()) { result ->
            when (result) {
                is FileUploadResult.Success -> {
                    Toast.makeText(
                        act,
                        R.string.filesWereUploaded,
                        Toast.LENGTH_SHORT
                    ).show()

                    // Tied to the view lifecycle, so the sync is cancelled if the view is
                    // destroyed first.
                    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                        viewModel.getFileRepo().syncForCustomer(viewModel.customerNo)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Routes the three picture-related request codes; any other code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            RequestCodes.TakePicture -> {
                processTakenPhoto(resultCode)
            }
            RequestCodes.SelectPicture -> {
                processSelectedPhoto(resultCode, data)
            }
            UCrop.REQUEST_CROP -> {
                handleUploadResult(resultCode, data)
            }
            else -> {
                Log2.log("requestCode $requestCode is not being handled yet")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = FragmentCustomerFilesDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindFabMenu()

        // Observing with viewLifecycleOwner removes the observer at onDestroyView, so showFiles
        // never runs after the binding is cleared.
        viewModel.filesTab.observe(viewLifecycleOwner) { files ->
            showFiles(files)
        }
    }

    companion object {
        /**
         * Takes no arguments.
         */
        fun init(): FilesDetailFragment {
            return FilesDetailFragment()
        }
    }
}
