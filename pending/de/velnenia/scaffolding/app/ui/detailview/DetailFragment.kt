package de.velnenia.scaffolding.app.ui.detailview

import android.app.Activity
import android.content.Intent
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.dialogs.AskToTurnOnBluetoothDialog
import de.velnenia.scaffolding.app.ui.workingorderdetail.handleBluetoothRequest
import de.velnenia.scaffolding.app.utilities.extensions.handleMediaResult

/**
 * Request codes 103, 135 and 136 act only on RESULT_OK, and other results for them are ignored.
 * Every other request code goes to the media handler with the given keys.
 */
fun DetailActivity.handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, keys: RelKeys) {
    when {
        requestCode == 103 -> {
            // Result from Security Box
            if (resultCode == Activity.RESULT_OK) {
                detailFragment.updateSecurityBoxRow()
            }
        }
        requestCode == 135 -> {
            if (resultCode == Activity.RESULT_OK) {
                // Uses ktr and aanr from the fragment's extras, not the keys passed in.
                handleBluetoothRequest(this, resultCode, detailFragment.extras.ktr, detailFragment.extras.aanr)
            }
        }
        requestCode == 136 -> {
            if (resultCode == Activity.RESULT_OK) {
                AskToTurnOnBluetoothDialog.show(this)
            }
        }
        else -> this.handleMediaResult(requestCode, resultCode, data, keys)
    }
}
