/*
 * Stand-in for the HSP platform's thread pool: runs requests off the main thread.
 */
package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HSPThreadPoolManager {

	private static final ExecutorService sPool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		sPool.execute(runnable);
	}
}
