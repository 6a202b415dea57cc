/*
 * Singleton implementing the empty LiveTickerApi, bound as the module's api.
 */
package de.velnenia.scaffolding.app.features.liveTicker

object LiveTickerApiFuel : LiveTickerApi
