package de.velnenia.scaffolding.app.utilities

/** How long a toast stays: the system's short or long length, or a given time in milliseconds. */
sealed class ToastDuration

class ToastShortDuration : ToastDuration()

class ToastLongDuration : ToastDuration()

class ToastMillisDuration(val millis: Long) : ToastDuration()
