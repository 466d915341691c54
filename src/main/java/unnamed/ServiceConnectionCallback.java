/*
 * Two callbacks matching ServiceConnection: connected with its binder, and disconnected.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceConnectionCallback {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
