package com.github.symerio.manager

import com.github.symerio.stubs.PhoneRule
import com.github.symerio.stubs.PhoneStandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogStoreAndOperationStateTest {
    @get:Rule val phone = PhoneRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before @After fun reset() {
        LogStore.clear()
        OperationState.reset()
    }

    @Test fun logKeepsTheNewest200AndRestoresOnlyIntoAnEmptyLog() {
        // With a cap of 200, writing 205 entries drops the oldest five, leaving m5 first.
        repeat(205) { LogStore.i("m$it") }
        assertEquals(200, LogStore.snapshot().size)
        assertEquals("m5", LogStore.snapshot().first().message)

        LogStore.persist(context)
        LogStore.clear()
        LogStore.restore(context)
        assertEquals((5 until 205).map { "m$it" }, LogStore.snapshot().map { it.message })

        // Restoring into a log that already holds entries adds nothing, so the size stays 200
        // instead of doubling.
        LogStore.restore(context)
        assertEquals(200, LogStore.snapshot().size)
    }

    @Test fun oneOperationAtATime() {
        assertTrue(OperationState.begin())
        // A second begin while the first is open is refused until end is called.
        assertFalse(OperationState.begin())
        OperationState.end()
        assertTrue(OperationState.begin())
        // No worker has marked itself running, so there is nothing to cancel.
        assertFalse(OperationState.cancelAll())
        assertFalse(OperationState.wasCancelled())
    }

    @Test fun cancelInterruptsAWriteThatWaitsForItsReadBack() {
        PhoneStandIns.applyDelayMs = 60_000
        OperationState.begin()
        var failure: Throwable? = null
        val worker = Thread {
            // cancelAll only reaches threads that called markRunning, so the worker registers
            // itself before it writes.
            OperationState.markRunning()
            failure = runCatching { CarrierConfigManager.setCarrierConfig(context, 3, "JP", null) }.exceptionOrNull()
            OperationState.end()
        }
        worker.start()
        // Cancels once the write is held, so the worker is in its read-back.
        while (PhoneStandIns.overrideOf(3) == null) Thread.sleep(10)
        assertTrue(OperationState.cancelAll())
        worker.join(5_000)
        assertFalse(worker.isAlive)
        // The interrupt comes out of setCarrierConfig as InterruptedException, not as a timeout
        // warning.
        assertTrue(failure is InterruptedException)
        assertTrue(OperationState.wasCancelled())
        // A new operation starts uncancelled.
        assertTrue(OperationState.begin())
        assertFalse(OperationState.wasCancelled())
    }
}
