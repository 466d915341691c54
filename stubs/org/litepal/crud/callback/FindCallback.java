// Stand-in for LitePal (org.litepal:core), which is not served here: listener of findFirstAsync.
package org.litepal.crud.callback;

public interface FindCallback<T> {
    /** Called on the main thread with the row found, or null. */
    void onFinish(T t);
}
