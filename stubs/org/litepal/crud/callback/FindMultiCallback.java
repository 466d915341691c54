// Stand-in for LitePal (org.litepal:core), which is not served here: listener of findAsync.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    /** Called on the main thread with the rows found (never null). */
    void onFinish(List<T> list);
}
