package unnamed

/**
 * Throws the held exception if this value is an `ADR.Failure`.
 */
fun Any?.throwOnFailure() {
    // Any other value, including null, passes through without effect.
    if (this is Result.Failure) throw exception
}

/**
 * Wraps [exception] in an `ADR.Failure`.
 */
fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)
