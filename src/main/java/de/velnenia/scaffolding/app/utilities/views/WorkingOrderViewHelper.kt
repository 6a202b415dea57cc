/*
 * Fills RowIconText views with a customer's address and phone, or with name and contact details,
 * and makes each view's row open a "pick action" icon dialog. Each setter builds the body text
 * from its content data class and does nothing at all when that text is blank. Otherwise it sets
 * the text and builds one IconRow for each action whose source field is non-blank: navigate, call
 * or email. It attaches the click listener only when at least one row exists, and calls
 * view.show() last.
 */
package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.getGeoUri
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.toEmptyStringIfNull
import de.velnenia.scaffolding.app.utilities.extensions.call
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.sendEmailTo
import de.velnenia.scaffolding.app.utilities.extensions.startGeoIntent
import de.velnenia.scaffolding.app.utilities.view.RowIconText

object WorkingOrderViewHelper {

    data class AddressPhoneContent(
            val street: String,
            val postalCode: String,
            val city: String,
            val phone: String) {
        /**
         * Copies the four address fields straight from a CustomerEntry.
         */
        constructor(entry: CustomerEntry) : this(entry.address, entry.postalCode, entry.city, entry.phone)

        /**
         * Postal code and city are always joined with a space, so that middle part is " " even
         * when both are empty.
         */
        val formattedAddress: String
            get() = joinStringParts(listOf(
                    street.toEmptyStringIfNull(),
                    postalCode.toEmptyStringIfNull() + " " + city.toEmptyStringIfNull(),
                    phone.toEmptyStringIfNull()
            ), listOf(", ", "\n"))
    }

    fun setAddressPhoneView(view: RowIconText, data: AddressPhoneContent, ctx: Context) {
        val addressString = data.formattedAddress
        // If every field is empty, the view is never shown and gets no icons or listener.
        if (addressString.isNotBlank()) {
            view.body.text = addressString

            // Each row is only offered when the field it acts on is filled in
            val paired = listOf(
                    data.street.isNotBlank(), data.phone.isNotBlank()
            ).zip(listOf(

                    IconRow(R.drawable.all_google_maps,
                            getFormattedStringWithContext(R.string.navigateToLocation, ctx,
                                    data.street, "${data.postalCode} ${data.city}"),
                            R.color.secondaryText) {
                        ctx.startGeoIntent(getGeoUri(data.street, data.postalCode, data.city))
                    },

                    IconRow(R.drawable.phone,
                            getFormattedStringWithContext(R.string.callNumber, ctx, data.phone),
                            R.color.secondaryText) {
                        ctx.call(data.phone)
                    }
            ))

            // Keeps the rows whose flag is true. For example, with street "Main St" and an empty
            // phone, only the maps row remains.
            val rowData: List<IconRow> = paired.filter { (first) -> first }.map { (_, second) -> second }
            // When no row remains, this passes an empty icon array.
            view.setImages(*rowData.map { it.iconRes }.toIntArray())
            // Without any action there is no listener, so tapping the row does nothing.
            if (rowData.isNotEmpty()) {
                view.layout.setOnClickListener {
                    showIconListDialog(getAppString(R.string.pickAction), rowData, ctx)
                }
            }

            view.show()
        }
    }

    data class NamePhoneEmailContent(
            val name: String,
            val phone: String,
            val cellPhone: String,
            val email: String) {
        /**
         * Joins name, phone, cell phone and email with newlines, in that order.
         */
        val formattedContent: String
            get() = joinStringParts(listOf(name, phone, cellPhone, email), "\n")
    }

    /**
     * Returns null for a blank email, so the caller can drop it with filterNotNull.
     */
    private fun createEmailRow(view: RowIconText, ctx: Context, email: String): IconRow? {
        if (email.isBlank()) {
            return null
        }
        return IconRow(R.drawable.email, getFormattedStringWithContext(R.string.sendEmail, view.layout.context, email),
                R.color.secondaryText) {
            ctx.sendEmailTo(email)
        }
    }

    private fun createPhoneRow(view: RowIconText, ctx: Context, phone: String): IconRow? {
        if (phone.isBlank()) {
            return null
        }
        // Passes no color, so IconRow's default color applies, unlike the address rows.
        return IconRow(R.drawable.phone, getFormattedStringWithContext(R.string.callNumber, view.layout.context, phone)) {
            ctx.call(phone)
        }
    }

    fun setNamePhoneEmailView(view: RowIconText, data: NamePhoneEmailContent, ctx: Context) {
        val contentString = data.formattedContent
        if (contentString.isNotBlank()) {
            view.body.text = contentString
            // Phone and cell phone each produce their own call row. The list order (phone, cell
            // phone, email) is the order shown in the dialog.
            val rowData: List<IconRow?> = listOf(
                    createPhoneRow(view, ctx, data.phone),
                    createPhoneRow(view, ctx, data.cellPhone)) +
                    listOf(createEmailRow(view, ctx, data.email))
            rowData.filterNotNull().let {
                if (it.isNotEmpty()) {
                    view.layout.setOnClickListener {
                        // The captured rowData is filtered again on each tap, which gives the same
                        // rows checked above.
                        showIconListDialog(getAppString(R.string.pickAction), rowData.filterNotNull(), ctx)
                    }
                }
            }

            // This is reached only when the joined contact text is non-blank.
            view.show()
        }
    }

}
