/*
 * Lazily creates one shared executor that runs submitted Tasks on up to six threads. Tasks beyond
 * that wait in an unbounded queue in arrival order.
 */
package com.pellenia.controller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private static final int POOL_CORE_SIZE = 2;
    private static final int POOL_MAX_SIZE = 6;

    private static TaskManager mTaskManager = null;

    private ThreadPoolExecutor mExe = null;

    private TaskManager() {
        // Up to 6 threads; further tasks wait in the queue until a thread is free.
        // Threads stop after 30 idle seconds.
        mExe = new ThreadPoolExecutor(POOL_MAX_SIZE, POOL_MAX_SIZE, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExe.allowCoreThreadTimeOut(true);
    }

    public static TaskManager getInstance() {
        // The first call builds the pool, and later calls reuse it.
        if (mTaskManager == null) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    public void addCommand(Task task) {
        executeComand(task);
    }

    private void executeComand(Task task) {
        // Does not wait for the task, and an exception thrown from run() ends only that task.
        mExe.execute(task);
    }

}
