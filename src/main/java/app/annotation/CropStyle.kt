package app.annotation

/** Colors of the crop screen's status bar, toolbar and active controls. */
class CropStyle(val statusBarColor: Int, val toolbarColor: Int, val activeControlsColor: Int)
