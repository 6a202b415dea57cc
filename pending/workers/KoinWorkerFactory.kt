package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import u1.b0_2
import vd.a_2

internal class KoinWorkerFactory: b0_2(), a_2 {
    /**
     * Resolves the worker from Koin with a qualifier built from workerClassName and hands it
     * workerParameters. appContext is not used.
     */
    override fun a(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = getKoin().h().d()
        .k(ListenableWorker::class, ce.b(workerClassName)) {
            be.b(workerParameters)
        }
}
