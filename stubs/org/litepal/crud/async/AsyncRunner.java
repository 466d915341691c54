// Stand-in for LitePal (org.litepal:core), which is not served here. Internal helper of the
// stand-in (not a LitePal API): runs a query on a background thread and hands the result to the
// main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class AsyncRunner {

    interface Delivery<R> {
        void deliver(R result);
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "litepal-async");
            t.setDaemon(true);
            return t;
        }
    });

    private AsyncRunner() {
    }

    static <R> void run(final Callable<R> work, final Delivery<R> delivery) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper());
                final R result;
                try {
                    result = work.call();
                } catch (final Exception e) {
                    // surface the failure on the main thread, where the listener would have run
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException("LitePal async query failed", e);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.deliver(result);
                    }
                });
            }
        });
    }
}
