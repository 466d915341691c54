package unnamed

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import free.local.mp3.music.player.service.PlayService

/** Binds a connection to PlayService, creating the service if needed. */
class ServiceBinder(val context: Context) {

    fun bind(connection: ServiceConnection?): Boolean {
        if (connection == null) return false
        return context.bindService(Intent(context, PlayService::class.java), connection, Context.BIND_AUTO_CREATE)
    }
}
