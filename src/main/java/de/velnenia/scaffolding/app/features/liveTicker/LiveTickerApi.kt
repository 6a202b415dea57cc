/*
 * Empty type that the live ticker module binds LiveTickerApiFuel to.
 */
package de.velnenia.scaffolding.app.features.liveTicker

interface LiveTickerApi
