package app.annotation

import androidx.fragment.app.FragmentManager
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

object ColorPickerHelper {
    // Every read builds a new dialog, since one instance cannot be shown while it is still added.
    private val colorDialog: ColorPickerDialog get() = run {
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
        with(colorDialog) {
            setColorPickerDialogListener(listener)
            // The tag "cpd" identifies the dialog inside the given FragmentManager.
            show(manager, "cpd")
        }
    }
}
