package app.annotation

import de.velnenia.scaffolding.R

/** Layouts of the annotation dialogs. */
object LayoutIds {
    val measurementDialog = R.layout.measurement_dialog
    val dialog_thickness = R.layout.dialog_thickness
}

/** Views of the measurement and thickness dialogs. */
object ViewIds {
    val identifier = R.id.identifier
    val type = R.id.type
    val amount = R.id.amount
    val length = R.id.length
    val width = R.id.width
    val height = R.id.height
    val preview = R.id.preview
    val thickness = R.id.thickness
}

/** Texts of the annotation dialogs. */
object StringIds {
    val title = R.string.title
    val save = R.string.save
    val ok = R.string.ok
    val thickness_title = R.string.thickness_title
    val colorDialogTitle = R.string.colorDialogTitle
}

/** Tint and background of the annotation controls. */
object ThemeRes {
    val disabledTint = R.color.disabledTint
    val defaultBackground = R.drawable.default_background
}
