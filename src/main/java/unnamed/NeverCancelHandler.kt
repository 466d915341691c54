package unnamed

class NeverCancelHandler(parent: bs0?) : ds0(parent) {
    override fun c(cause: Throwable): Boolean = false
}
