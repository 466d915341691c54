package unnamed

import kotlin.reflect.KCallable

/**
 * Combines KCallable and Function and declares no members of its own.
 */
public interface ResumableDeferred<R> : KCallable<R>, Function<R>
