package unnamed

import kotlinx.coroutines.Job

class NeverCancelHandler(parent: Job?) : SupervisorCoroutine(parent) {
    override fun childCancelled(cause: Throwable): Boolean = false
}
