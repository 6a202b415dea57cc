/*
 * Creates a CoroutineContentObserver delegate tied to this fragment.
 */
@file:JvmName("ContentObserver_Kt")

package de.velnenia.scaffolding.app.utilities

import androidx.fragment.app.Fragment

fun Fragment.coroutineObserver(callback: Callback) = CoroutineContentObserver(this, callback)
