/*
 * asCompletion returns its argument as the same continuation type; ensureFrame and ensureFrameDone
 * have empty bodies.
 */
package unnamed

import kotlin.coroutines.Continuation

public inline fun <T> asCompletion(completion: Continuation<T>): Continuation<T> = completion as Continuation<T>
public inline fun ensureFrame(frame: Continuation<*>) {
}
public inline fun ensureFrameDone(frame: Continuation<*>) {
}
