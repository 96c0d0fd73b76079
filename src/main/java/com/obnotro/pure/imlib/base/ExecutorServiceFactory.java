package com.obnotro.pure.imlib.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client's two thread pools: the boss pool runs the connect task, the work pool runs
 * heartbeats. The work pool is made on first use and dropped on each reconnect.
 */
public class ExecutorServiceFactory {
    private ExecutorService bossPool;
    private ExecutorService workPool;

    public synchronized void initBossLoopGroup() {
        destroyBossLoopGroup();
        bossPool = Executors.newSingleThreadExecutor();
    }

    public synchronized void initWorkLoopGroup() {
        destroyWorkLoopGroup();
        workPool = Executors.newSingleThreadExecutor();
    }

    public synchronized void execBossTask(Runnable r) {
        if (bossPool == null) initBossLoopGroup();
        bossPool.execute(r);
    }

    public synchronized void execWorkTask(Runnable r) {
        if (workPool == null) initWorkLoopGroup();
        workPool.execute(r);
    }

    public synchronized void destroyBossLoopGroup() {
        if (bossPool != null) bossPool.shutdownNow();
        bossPool = null;
    }

    public synchronized void destroyWorkLoopGroup() {
        if (workPool != null) workPool.shutdownNow();
        workPool = null;
    }

    public void destroy() {
        destroyBossLoopGroup();
        destroyWorkLoopGroup();
    }
}
