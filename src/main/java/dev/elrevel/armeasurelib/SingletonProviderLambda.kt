package dev.elrevel.armeasurelib

import actions.UserActionController

/**
 * Returns the same UserActionController object on every call; no new instance is made.
 */
internal fun provideUserActionController(): UserActionController = UserActionController
