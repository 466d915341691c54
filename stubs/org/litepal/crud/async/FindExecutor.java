// Stand-in for LitePal (org.litepal:core), which is not served here: the handle findFirstAsync
// returns. The query starts when a listener is set.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindCallback;

import java.util.concurrent.Callable;

public class FindExecutor<T> {

    private final Callable<T> query;

    public FindExecutor(Callable<T> query) {
        this.query = query;
    }

    /** Runs the query on a background thread and calls back on the main thread. */
    public void listen(final FindCallback<T> callback) {
        AsyncRunner.run(query, new AsyncRunner.Delivery<T>() {
            @Override
            public void deliver(T result) {
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        });
    }
}
