package app.di

import org.koin.core.Koin as KoinInstance
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level as LogLevel
import org.koin.core.module.Module as ModuleBuilder
import org.koin.core.time.measureDuration

class KoinStarter private constructor() {
    val koin: KoinInstance = KoinInstance()
    private val allowOverride: Boolean = true

    companion object Factory {
        fun create() = KoinStarter()
    }

    /**
     * Duration and definition count are measured only when INFO is logged; both branches load the
     * same modules with overrides allowed.
     */
    @OptIn(KoinInternalApi::class)
    fun loadModules(modules: List<ModuleBuilder>): KoinStarter {
        if (koin.logger.isAt(LogLevel.INFO)) {
            val duration = measureDuration { loadInto(modules) }
            val definitions = koin.instanceRegistry.instances.size
            koin.logger.info("loaded $definitions definitions - $duration ms")
        } else {
            loadInto(modules)
        }
        return this
    }

    private fun loadInto(modules: List<ModuleBuilder>) {
        koin.loadModules(modules, allowOverride)
    }

    fun close() {
        koin.close()
    }
}
