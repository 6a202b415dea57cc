package de.velnenia.scaffolding.app

import de.velnenia.scaffolding.app.utilities.ActivityLifecycleObserver
import java.lang.reflect.Method
import org.robolectric.TestLifecycleApplication

/**
 * The app as Robolectric runs it in tests (it takes `Test` + the manifest's application class from the same package):
 * after each test the Google API client's connection attempt ends, so its late failure is not delivered to the
 * next test's start, where no application is set yet. Koin and WorkManager live once per process: each test's
 * application keeps its own current activity (Koin's lifecycle observer is bound to the first one), and the work a
 * test left enqueued is cancelled and pruned, so it neither runs nor keeps a later test's unique work out.
 */
class TestVeroApp : VeroApp(), TestLifecycleApplication {
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityLifecycleObserver(this))
    }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        VeroApp.googleApiClient.disconnect()
        VeroApp.workManager.cancelAllWork().result.get()
        VeroApp.workManager.pruneWork().result.get()
    }
}
