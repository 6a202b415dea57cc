package app.annotation

import androidx.fragment.app.FragmentManager
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

object ColorPickerHelper {
    // We keep just one lazily-created dialog instance for the whole program.
    private val colorDialog: ColorPickerDialog by lazy {
        // Built once on first use; later calls reuse this same dialog and its settings.
        ColorPickerDialog.newBuilder()
            .setDialogType(ColorPickerDialog.TYPE_PRESETS)
            .setAllowCustom(true)
            .setDialogTitle(StringIds.colorDialogTitle)
            .create()
    }

    fun showColorPicker(
        manager: FragmentManager,
        listener: ColorPickerDialogListener
    ) {
        // Always attach the newest listener to the shared dialog instance.
        colorDialog.setColorPickerDialogListener(listener)
        // The tag "cpd" identifies the dialog inside the given FragmentManager.
        colorDialog.show(manager, "cpd")
    }
}
