package unnamed

/**
 * Combines Resumable and Deferred and declares no members of its own.
 */
public interface ResumableDeferred<R> : Resumable<R>, Deferred<R>
