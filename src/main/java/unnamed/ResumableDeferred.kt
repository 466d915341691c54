package unnamed

import kotlin.reflect.KCallable as Resumable
import kotlin.Function as Deferred

/**
 * Combines Resumable and Deferred and declares no members of its own.
 */
public interface ResumableDeferred<R> : Resumable<R>, Deferred<R>
