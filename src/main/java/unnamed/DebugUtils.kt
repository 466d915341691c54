package unnamed

/**
 * Prints the stack trace only when isEnabled() is true; otherwise it does nothing.
 */
public inline fun Throwable.printStackTraceWhenDebug(): Unit {
    if (isEnabled()) {
        (this as Throwable).printStackTrace()
    }
}

/**
 * The same, with the throwable passed as the argument.
 */
@JvmName("printStackTraceOf")
fun printStackTraceWhenDebug(e: Throwable) = e.printStackTraceWhenDebug()
