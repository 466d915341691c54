/*
 * Refuses each child's cancellation, so a failing child does not cancel this job.
 */
package unnamed

import kotlinx.coroutines.Job

class SupervisorJobImpl(parent: Job?) : JobImpl(parent) {
    override fun childCancelled(cause: Throwable): Boolean = false
}
