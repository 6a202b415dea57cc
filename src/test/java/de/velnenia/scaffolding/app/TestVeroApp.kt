package de.velnenia.scaffolding.app

import java.lang.reflect.Method
import org.robolectric.TestLifecycleApplication

/**
 * The app as Robolectric runs it in tests (it takes `Test` + the manifest's application class from the same package):
 * after each test the Google API client's connection attempt ends, so its late failure is not delivered to the
 * next test's start, where no application is set yet.
 */
class TestVeroApp : VeroApp(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) = VeroApp.googleApiClient.disconnect()
}
