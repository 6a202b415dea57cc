/*
 * Row types of a documentation template, each pairing its raw string with the layout resource used
 * to show its row. Most types share R.layout.row_icon. Photo, Signature and GraphicalMeasurement
 * share the image-circle layout, and Headline and Checkbox share the state-button layout. Int
 * alone uses the two-buttons layout. Changing a layoutId changes how every row of that type is
 * shown.
 */
package de.velnenia.scaffolding.app.database.documentation

import de.velnenia.scaffolding.R

enum class TemplateRowType(val raw: String, val layoutId: Int) {
    Photo("photo", R.layout.row_icon_with_image_circle),
    Combobox("combobox", R.layout.row_icon),
    MultiCombobox("combobox-multi", R.layout.row_icon),
    Date("date", R.layout.row_icon),
    String("string", R.layout.row_icon),
    Headline("headline", R.layout.row_icon_with_state_button),
    Int("int", R.layout.row_icon_with_two_buttons),
    Float("float", R.layout.row_icon),
    Signature("signatureField", R.layout.row_icon_with_image_circle),
    Info("info", R.layout.row_icon),
    Checkbox("checkbox", R.layout.row_icon_with_state_button),
    Formula("formula", R.layout.row_icon),
    Measurement("measurement", R.layout.row_icon),
    EmployeeSelector("employeeSelector", R.layout.row_icon),
    InvoiceSelector("invoiceSelector", R.layout.row_icon),
    PartnerSelector("partnerSelector", R.layout.row_icon),
    ProjectPartnerSelector("projectPartnerSelector", R.layout.row_icon),
    CustomerSelector("customerSelector", R.layout.row_icon),
    /**
     * The raw string here, "expand-sub-project-structure", differs in form from the enum name.
     */
    SubProjectStructure("expand-sub-project-structure", R.layout.row_icon),
    GraphicalMeasurement("graphicalMeasurement", R.layout.row_icon_with_image_circle),
    Time("time", R.layout.row_icon),
    ActiveTeamSelector("activeTeamSelector", R.layout.row_icon),
    PlannedTeamSelector("plannedTeamSelector", R.layout.row_icon),
    MatrixMeasurement("matrixMeasurement", R.layout.row_icon)
    ;
}
