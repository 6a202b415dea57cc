/*
 * Shows a dialog where the user enters an amount and picks a currency by cycling through a
 * resource array of suffixes. When the dialog opens, the amount field is filled from the first
 * space-separated token of value, with commas turned into dots. On OK, the formatted amount and
 * the two space-separated parts of the suffix go to the callback.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.arr
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogSelectCurrencyBinding

class SelectMoneyCurrencyDialog(context: Context, value: String, callback: (amount: String, symbol: String, code: String) -> Unit) {

	init {
		val currencies = R.array.currency_symbols.arr()

		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val b = DialogSelectCurrencyBinding.inflate(inflater)

		fun formatAmount() = b.amount.text().ifBlank { "0.00" }.let { "%.2f".format(it.toDouble()) }
		fun splitSuffix() = b.amountLayout.suffixText.toString().split(' ')

		Dialog.show(context) {
			titleRes = R.string.invoiceSelectMoneyAndCurrency
			view = b.root
			positiveAction = Dialog.ButtonAction.ok {
				val amount = formatAmount()
				val suffix = splitSuffix()
				// The suffix is split on a space: its first part is passed as the code and its
				// second part as the symbol.
				callback(amount, suffix[1], suffix[0])
			}
			negativeAction = Dialog.ButtonAction.cancel()
			onShow = {
				b.amount.setText(value.split(' ').first().replace(',', '.'))
				// cycles the suffix to the next currency symbol
				b.amountLayout.setEndIconOnClickListener {
					// If the current suffix is not in the array, indexOf gives -1 and the suffix
					// becomes entry 0. With three entries, index 2 wraps back to 0.
					b.amountLayout.suffixText = currencies[(currencies.indexOf(b.amountLayout.suffixText) + 1) % currencies.size]
				}
			}
		}
	}
}
