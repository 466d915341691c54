package unnamed

abstract class RestrictedCoroutine(uCont: am0<Any?>?) : im0(uCont) {
    init {
        require(uCont == null || uCont.context === em0) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    override val context: dm0 get() = em0
}
