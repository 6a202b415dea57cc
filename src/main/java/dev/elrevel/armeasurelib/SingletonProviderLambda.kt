/*
 * Returns the UserActionController object itself, so every call yields the same instance.
 */
package dev.elrevel.armeasurelib

import app.ar.action.UserActionController

internal fun provideUserActionController(): UserActionController = UserActionController
