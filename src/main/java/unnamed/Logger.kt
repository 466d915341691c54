package unnamed

/**
 * Per-level logging methods; logEvent takes a builder rather than a message.
 */
interface Logger {
    fun info(tag: String, msg: String)
    fun infoWithArg(tag: String, msg: String, arg: Any)
    fun logEvent(event: String, arg: AdWrapper.Builder)
    fun warn(tag: String, msg: String)
    fun error(tag: String, msg: String)
    fun debug(tag: String, msg: String)
}
