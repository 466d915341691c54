package free.local.mp3.music.player.main.fragment.adapter

import unnamed.ug0

/**
 * Passes each value given to a() on to callBack unchanged.
 */
class TimerCallback(val callBack: (Long) -> Unit) : ug0<Long> {
    override fun a(t: Long) {
        callBack.invoke(t)

    }
}
