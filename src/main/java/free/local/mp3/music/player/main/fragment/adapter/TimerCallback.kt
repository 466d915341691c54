package free.local.mp3.music.player.main.fragment.adapter

import io.reactivex.functions.Consumer

/**
 * Passes each value given to accept() on to callBack unchanged.
 */
class TimerCallback(val callBack: (Long) -> Unit) : Consumer<Long> {
    override fun accept(t: Long) {
        callBack.invoke(t)

    }
}
