/*
 * Shares one fixed pool of four threads, exposed as a Java static field through executor.
 */
package de.zalriza.android.one.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorHolder {
    @JvmField
    val executor: Executor = Executors.newFixedThreadPool(4)
    private val executors: MutableMap<String, Executor> = ConcurrentHashMap()
}
