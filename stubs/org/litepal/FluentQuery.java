// Stand-in for LitePal (org.litepal:core), which is not served here: the chained query this app
// builds with LitePal.where(...)/order(...), run on Android's SQLite by LitePalStore.
package org.litepal;

import org.litepal.crud.LitePalStore;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

public class FluentQuery {

    private String[] conditions;
    private String order;
    private int limit = -1;
    private int offset = -1;

    FluentQuery() {
    }

    FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** ORDER BY text, e.g. "sortIndex desc". */
    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalStore.find(modelClass, conditions, order, limit, offset);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePalStore.find(modelClass, conditions, order, 1, offset);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs {@link #find} on a background thread; the listener gets the rows on the main thread. */
    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
    }

    /** Runs {@link #findFirst} on a background thread; the listener gets the row (or null) on the main thread. */
    public <T> FindExecutor<T> findFirstAsync(final Class<T> modelClass) {
        return new FindExecutor<>(new Callable<T>() {
            @Override
            public T call() {
                return findFirst(modelClass);
            }
        });
    }
}
