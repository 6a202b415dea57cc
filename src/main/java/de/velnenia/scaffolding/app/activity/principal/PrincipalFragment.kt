/*
 * Hosts a camera QR scanner and an options menu for a principal screen, and is usable only inside
 * a PrincipalActivity. The scanner is built in onViewCreated with a callback that drops scans
 * arriving too soon after the last handled one. Each accepted scan beeps and is passed to
 * processRawQrCode inside a coroutine that runs only while the fragment is started. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package de.velnenia.scaffolding.app.activity.principal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.controller.principal.displayEnterEncryptedPrincipalDialog
import de.velnenia.scaffolding.app.controller.principal.processRawQrCode
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.utilities.initWithPermission
import de.velnenia.scaffolding.databinding.FragmentPrincipalBinding
import unnamed.enterBranch
import unnamed.enterPrincipal
import unnamed.initFragment

// Minimum time between two handled scans
private const val MILLIS_BETWEEN_SCANS = 1500L

/**
 * The JNCryptorUse members are not declared in this class body.
 */
class PrincipalFragment : Fragment(), JNCryptorUse {

    private var _binding: FragmentPrincipalBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    val binding: FragmentPrincipalBinding
        get() = _binding!!
    lateinit var act: PrincipalActivity
    /**
     * Starts at 0, so the first scan always passes the interval check.
     */
    private var lastScanTime = 0L
    /**
     * Stays null until onViewCreated runs.
     */
    var scanner: QrCodeScanner? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity type.
        act = context as PrincipalActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.principal, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPrincipalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.enterBranch -> enterBranch(this@PrincipalFragment, act)
            R.id.enterPrincipal -> enterPrincipal(this@PrincipalFragment, act)
            // Returns false, leaving the item unhandled, while no scanner exists yet.
            R.id.enterRawPrincipal -> displayEnterEncryptedPrincipalDialog(scanner ?: return false, act)
            android.R.id.home -> requireActivity().onBackPressed()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preview is looked up in the activity's view hierarchy, not in this fragment's
        // binding.
        val scannerView: PreviewView = act.findViewById(R.id.scannerView)
        scanner = QrCodeScanner(scannerView, act) { data ->
            val now = System.currentTimeMillis()
            // The check is strictly greater. With a handled scan at 1000 ms, a scan at 2000 ms
            // (diff 1000) is dropped without updating lastScanTime, so one at 2600 ms (diff 1600)
            // is handled.
            if (now - lastScanTime > MILLIS_BETWEEN_SCANS) {
                lastScanTime = now
                scanner!!.playBeepSound(act)
                processScanned(data)
            }
        }
        scanner!!.initWithPermission(act)
        initFragment()
    }

    private fun processScanned(data: String) {
        // The block is suspended until the fragment is at least started, so scans taken while it
        // is stopped are processed after it restarts.
        lifecycleScope.launchWhenStarted {
            processRawQrCode(this@PrincipalFragment, data, requireActivity(), scanner)
        }
    }
}
