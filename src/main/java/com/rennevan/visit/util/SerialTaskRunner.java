/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread created
 * by the first execute call. Synchronizing execute keeps two first callers from creating two
 * executors.
 */
package com.rennevan.visit.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialTaskRunner {


    private static ExecutorService executor;

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }
}
