package unnamed

abstract class CancelHandler : lt0(), (Throwable?) -> Unit {
    abstract fun handle(cause: Throwable?)
}
