package unnamed

/**
 * The ad listener: info = request started, infoWithArg = failed (with the reason), logEvent = loaded,
 * warn = shown, error = clicked, debug = closed.
 */
interface Logger {
    fun info(tag: String?, msg: String)
    fun infoWithArg(tag: String, msg: String, arg: Any)
    fun logEvent(event: String, arg: AdWrapper)
    fun warn(tag: String, msg: String)
    fun error(tag: String, msg: String)
    fun debug(tag: String, msg: String)
}
