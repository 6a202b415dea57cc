/*
 * Three possible outcomes of a permission lookup.
 */
package de.velnenia.scaffolding.app.permissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
