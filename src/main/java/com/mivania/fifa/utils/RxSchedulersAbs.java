/*
 * Abstract provider of RxJava schedulers for main-thread, I/O and computation work.
 */
package com.mivania.fifa.utils;

import io.reactivex.Scheduler;

public abstract class RxSchedulersAbs {
    public abstract Scheduler getMainThreadScheduler();

    public abstract Scheduler getIOScheduler();

    public abstract Scheduler getComputationScheduler();
}
