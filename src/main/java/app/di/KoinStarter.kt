/*
 * Holds one Koin container. create() is the only way to get a starter, because the constructor is
 * private. loadModules adds module lists with overriding on and returns the starter for chaining,
 * and close() shuts the container down.
 */
package app.di

import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.core.module.Module
import org.koin.core.time.measureDuration

class KoinStarter private constructor() {
    val koin: Koin = Koin()
    private val allowOverride: Boolean = true

    companion object Factory {
        fun create() = KoinStarter()
    }

    @OptIn(KoinInternalApi::class)
    fun loadModules(modules: List<Module>): KoinStarter {
        // Timing is measured only when the logger is at INFO level. The logged count is the size
        // of the whole instance registry, not just of this batch.
        if (koin.logger.isAt(Level.INFO)) {
            val duration = measureDuration { loadInto(modules) }
            val definitions = koin.instanceRegistry.instances.size
            koin.logger.info("loaded $definitions definitions - $duration ms")
        } else {
            loadInto(modules)
        }
        return this
    }

    private fun loadInto(modules: List<Module>) {
        koin.loadModules(modules, allowOverride)
    }

    fun close() {
        koin.close()
    }
}
