/*
 * Holds one shared pool. init must run before execute, and both are synchronized, so a task is
 * never handed over while the pool is being replaced.
 */
package com.zenlanor.csvsdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool the uploads and deletes run on. init replaces the pool; the old one finishes
 * what it was given.
 */
public class TaskExecutor {

	private static ExecutorService executor;

	public static synchronized void init(int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
		if (executor != null) executor.shutdown();
		// The queue is unbounded, so the pool does not grow past corePoolSize: extra tasks wait in
		// the queue instead of starting new threads.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized void execute(Runnable task) {
		executor.execute(task);
	}
}
