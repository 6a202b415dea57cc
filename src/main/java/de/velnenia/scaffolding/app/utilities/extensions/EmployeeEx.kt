/*
 * Maps employees to their human pnr values and sorts them by human displayName.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.network.Employee

fun List<Employee>.toIds(): List<Long> = map { it.human.pnr }

fun List<Employee>.sortedByName() = sortedBy { it.human.displayName }
