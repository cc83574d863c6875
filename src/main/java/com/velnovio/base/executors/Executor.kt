/*
 * Gives the app a single Executor object, because the constructor is private and only the
 * companion creates one; instance, shared, threadPool, instance() and getInstance() all return it.
 * Runnables given to execute, background(), getExecutor() or networkExecutor() all reach one
 * companion-level pool, while relay() runs its tasks one after another on one thread. Every
 * dispatcher accessor on the instance returns Dispatchers.Main. Only dispatchers() and
 * loadAppCoroutineDispatchers() reach the db, bg and io dispatchers, which are built on first use.
 */
package com.velnovio.base.executors

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's one place for threads: a shared pool for background work (also handed to ARouter and
 * OkHttp), a single relay thread for work that must keep its order, and the coroutine
 * dispatchers. The coroutine `dispatcher` is the main one: results delivered through it may touch
 * LiveData and views.
 */
class Executor private constructor() : java.util.concurrent.Executor {

    @JvmField
    val dispatcher: CoroutineDispatcher = Dispatchers.Main

    val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main

    /**
     * Tasks submitted here run one at a time in submission order, on a thread first named
     * pxx-relay-1.
     */
    private val relayExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory("relay"))

    override fun execute(command: Runnable) {
        threadPoolExecutor.execute(command)
    }

    fun background(): java.util.concurrent.Executor = threadPoolExecutor

    fun relay(): java.util.concurrent.Executor = relayExecutor

    fun getExecutor(): ExecutorService = threadPoolExecutor

    fun dispatcher(): CoroutineDispatcher = dispatcher

    fun getDispatcher(): CoroutineDispatcher = dispatcher

    fun coroutineDispatcher(): CoroutineDispatcher = dispatcher

    fun dispatchers(): DispatcherSet = DispatcherSet(loadAppCoroutineDispatchers())

    fun scheduler(): Scheduler = AndroidSchedulers.mainThread()

    /** The app's dispatchers, read as calls. */
    class DispatcherSet(private val dispatchers: AppCoroutineDispatchers) {
        fun io(): CoroutineDispatcher = dispatchers.io
    }

    private class NamedThreadFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger()
        /**
         * Each factory has its own counter, so pool, relay and db threads each count from 1:
         * pxx-pool-1, pxx-pool-2 and so on.
         */
        override fun newThread(r: Runnable): Thread =
            Thread(r, "pxx-$name-${count.incrementAndGet()}")
    }

    companion object {
        /**
         * Core size 0 with a SynchronousQueue that holds no task, so a task takes an idle thread
         * or starts a new one, and threads idle for 60 seconds end. Three tasks sent while every
         * thread is busy start three new threads.
         */
        val threadPoolExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
            0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), NamedThreadFactory("pool")
        )

        @JvmField
        val instance = Executor()

        @JvmField
        val shared = instance

        @JvmField
        val threadPool = instance

        @JvmField
        val companion = this

        /**
         * Kotlin's default lazy is synchronized, so the single db thread is created once, on the
         * first loadAppCoroutineDispatchers call, and every later call returns the same set.
         */
        private val appDispatchers by lazy {
            AppCoroutineDispatchers(
                db = Executors.newSingleThreadExecutor(NamedThreadFactory("db")).asCoroutineDispatcher(),
                bg = Dispatchers.Default,
                io = Dispatchers.IO,
                main = Dispatchers.Main
            )
        }

        fun instance(): Executor = instance

        fun getInstance(): Executor = instance

        @JvmStatic
        fun networkExecutor(): ExecutorService = threadPoolExecutor

        @JvmStatic
        fun loadAppCoroutineDispatchers(): AppCoroutineDispatchers = appDispatchers
    }
}
