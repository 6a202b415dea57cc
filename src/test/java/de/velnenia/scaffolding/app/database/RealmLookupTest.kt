package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.CancellationException
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealmLookupTest {

    @Test
    fun anAsyncLookupOnAThreadWithoutLooperThrowsInsteadOfWaitingForEver() {
        val failure = runBlocking(Dispatchers.IO) {
            runCatching { withTimeout(5_000) { Realm.getDefaultInstance().use { it.where(EmployeeEntry::class.java).findAllAwait() } } }.exceptionOrNull()
        }
        assertTrue("$failure", failure is IllegalStateException && failure !is CancellationException)
    }
}
