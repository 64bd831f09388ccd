package com.github.symerio.manager

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Global single-flight operation lock + cancellation state.
 *
 * (1) **Single-flight**: a write operation takes [begin] before starting and
 *     calls [end] in finally, so two operations cannot run at the same time.
 *
 * (2) **Cancellation**: operations run on a background thread that registers
 *     itself with [markRunning]. [cancelAll] sets the cancelled flag and
 *     interrupts that thread (interrupts unblock Thread.sleep).
 *
 * Usage pattern
 * -------------
 * ```
 * if (!OperationState.begin()) { toast("operation in progress"); return }
 * Thread {
 *     try {
 *         OperationState.markRunning()
 *         // do work
 *     } finally {
 *         OperationState.end()
 *     }
 * }.start()
 * ```
 *
 * `AtomicBoolean.compareAndSet` makes [begin] thread-safe.
 */
object OperationState {

    private val applying = AtomicBoolean(false)

    @Volatile
    private var cancelled: Boolean = false

    @Volatile
    private var runningThread: Thread? = null

    /**
     * Try to acquire the "something is writing config" lock. Returns false if
     * already held. Clears the cancelled flag on success.
     */
    fun begin(): Boolean {
        // Only one caller wins the false-to-true swap; the rest get false and must not call end,
        // or they would release a lock they never held.
        if (!applying.compareAndSet(false, true)) return false
        // A cancel from an earlier operation must not leak into the new one, so the flag is
        // cleared only once the lock is won.
        cancelled = false
        return true
    }

    /**
     * Record the currently running thread so [cancelAll] knows who to interrupt.
     * Called by the worker thread itself.
     */
    fun markRunning() {
        runningThread = Thread.currentThread()
    }

    /**
     * Release the lock and forget the running thread. Call after the
     * operation finishes in finally.
     */
    fun end() {
        applying.set(false)
        // The cancelled flag is kept here, so wasCancelled still reports the last operation's
        // cancel until the next begin clears it.
        runningThread = null
    }

    /** Reset the lock, the running thread and the cancelled flag. */
    fun reset() {
        // Unlike end, this also clears cancelled.
        applying.set(false)
        runningThread = null
        cancelled = false
    }

    /** Whether an operation is still holding the lock. */
    fun isRunning(): Boolean = applying.get()

    /**
     * Request cancellation and interrupt the registered worker thread.
     * Returns false if no worker thread is registered.
     */
    fun cancelAll(): Boolean {
        // Before the worker has called markRunning there is no thread to interrupt, so a cancel in
        // that window returns false and sets no flag.
        val thread = runningThread ?: return false
        // The flag is set before the interrupt so the woken worker already sees wasCancelled as
        // true.
        cancelled = true
        thread.interrupt()
        return true
    }

    /** Whether cancellation has been requested. */
    fun wasCancelled(): Boolean = cancelled
}
