package de.velnenia.scaffolding.app.database

/**
 * What a [CustomerEntry] is; its ordinal is stored in the entry's type field.
 */
enum class CustomerType {
    Customer,
    Supplier,
    Address
}
