package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

open class JobImpl(parent: Job?) : JobSupport(true), CompletableJob {
    init {
        attachToParent(parent)
    }

    /**
     * Evaluated once at construction, after attachToParent(parent) ran in init; later parent changes are not
     * reflected.
     */
    val handlesChildFailures = hasSupervisorParent

    override val handlesException: Boolean get() = handlesChildFailures
    override val onCancelComplete: Boolean get() = true

    val hasSupervisorParent: Boolean
        get() {
            var parent = parentHandle as? ChildHandleNode
            if (parent != null) {
                var job = parent.job as JobSupport? ?: return false
                // Walks up while handlesException is false; the first ancestor returning true yields true, and
                // a missing link yields false.
                while (!job.handlesException) {
                    parent = job.parentHandle as? ChildHandleNode ?: return false
                    job = parent.job as JobSupport? ?: return false
                }
                return true
            }
            return false
        }


}
