package de.velnenia.scaffolding.app.activity.principal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.permissions.PermissionsManager

/**
 * Asks for the principal: the camera preview of the layout scans its QR code, the
 * [PrincipalFragment] inside handles the scans and the menu (enter it by hand).
 */
class PrincipalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.scanNewPrincipal)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }
}
