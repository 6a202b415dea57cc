/*
 * Lets WorkManager build workers through Koin. Each worker is looked up as a ListenableWorker
 * qualified by its class name, with the WorkerParameters passed as a parameter. A null result
 * leaves creation to WorkManager's default factory.
 */
package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.WorkerFactory
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class KoinWorkerFactory: WorkerFactory(), KoinComponent {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = getKoin()
        .getOrNull(ListenableWorker::class, named(workerClassName)) {
            parametersOf(workerParameters)
        }
}
