/*
 * Covers Realm lookups started off the main thread. findAllAwait on a thread without a Looper must
 * fail fast, and SecurityBoxStateEntry.fetchForProject runs in an IO coroutine. The test polls
 * that coroutine instead of blocking, and idles the main Looper between checks, so any work the
 * lookup hands to the main thread can run.
 */
package de.velnenia.scaffolding.app.database

import android.os.Looper
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealmLookupTest {

    @Test
    fun anAsyncLookupOnAThreadWithoutLooperThrowsInsteadOfWaitingForEver() {
        val failure = runBlocking(Dispatchers.IO) {
            // The 5 s timeout turns an endless wait into a cancellation instead of a hanging test.
            runCatching { withTimeout(5_000) { Realm.getDefaultInstance().use { it.where(EmployeeEntry::class.java).findAllAwait() } } }.exceptionOrNull()
        }
        // On the JVM a CancellationException is itself an IllegalStateException, so the second
        // check is what tells a timeout apart from the expected failure.
        assertTrue("$failure", failure is IllegalStateException && failure !is CancellationException)
    }

    @Test
    fun aProjectWithoutSecurityBoxStatesHasNoSecurityBox() {
        val lookup = CoroutineScope(Dispatchers.IO).async { SecurityBoxStateEntry.fetchForProject(4711) }
        // Each pass drains the main Looper's queue, then sleeps 5 ms before checking again.
        while (!lookup.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // No stored state matches project 4711, so no box comes back.
        assertNull(lookup.getCompleted())
    }

    @Test
    fun aProjectsMatchingStateLeadsToItsSecurityBox() {
        // The state is a MATCH on target PROJECT with value 4712 and boxId 12. It is stored inside
        // the box's activeStates.
        val state = SecurityBoxStateEntry().apply { type = StateType.MATCH.ordinal; targetType = TargetType.PROJECT.name; value = "4712"; boxId = 12 }
        Realm.getDefaultInstance().use { it.executeTransaction { r -> r.insertOrUpdate(SecurityBoxEntry().apply { id = 12; activeStates.add(state) }) } }
        val lookup = CoroutineScope(Dispatchers.IO).async { SecurityBoxStateEntry.fetchForProject(4712) }
        while (!lookup.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The lookup resolves the matching state to box 12.
        assertEquals(12, lookup.getCompleted()?.id)
    }
}
