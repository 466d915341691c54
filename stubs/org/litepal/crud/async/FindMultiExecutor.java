// Stand-in for LitePal (org.litepal:core), which is not served here: the handle findAsync returns.
// The query starts when a listener is set.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> {

    private final Callable<List<T>> query;

    public FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    /** Runs the query on a background thread and calls back on the main thread. */
    public void listen(final FindMultiCallback<T> callback) {
        AsyncRunner.run(query, new AsyncRunner.Delivery<List<T>>() {
            @Override
            public void deliver(List<T> result) {
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        });
    }
}
