package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import free.local.mp3.music.player.service.PlayService

/**
 * The connection to PlayService: hands the callback to the service's binder, then forwards the
 * connection events.
 */
class PlayServiceBinding(
    val callback: PlayerCallback,
    val connectionCallback: ServiceConnectionCallback,
    val context: Context
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        (service as? PlayService.PlayBinder)?.setCallback(callback)
        connectionCallback.onServiceConnected(name, service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        connectionCallback.onServiceDisconnected(name)
    }
}
